/*
 * Preview kinds parsed from the backend's type names.
 */
package com.daltaro.model;

/**
 * The kind of a preview.
 */
public enum Type {
    TEXT, IMAGE, VIDEO;

    /** The type named by the backend ("text", "image", "video"), or null for another name. */
    public static Type from(final String name) {
        for (Type type : values()) {
            // Case is ignored, so "Image" gives IMAGE; an empty or null name matches nothing.
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
