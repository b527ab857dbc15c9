/*
 * Collects a request's parameters and files for Requests to encode, with setters that can be
 * chained.
 */
package com.daltaro.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the backend: its path, method code, parameters and files to upload.
 */
public class BasicRequest<T> extends ApiRequest<T> {

    /**
     * Insertion order fixes the field order in the encoded body; reusing a name replaces its
     * earlier value.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public BasicRequest(final Class clazz, final int method, final String requestUri, final boolean multipart) {
        super(clazz, !multipart, multipart, method);
        setRequestUri(requestUri);
    }

    public BasicRequest<T> param(final String name, final String value) {
        // Null values are dropped, so optional fields can be chained without checks and are then
        // left out of the body entirely.
        if (value != null) {
            mParams.put(name, value);
        }
        return this;
    }

    public BasicRequest<T> file(final String name, final File file) {
        if (file != null) {
            mFiles.put(name, file);
        }
        return this;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    Map<String, File> getFiles() {
        return mFiles;
    }
}
