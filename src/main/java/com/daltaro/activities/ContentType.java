/*
 * Lists the kinds of content a workspace can be asked to make; SplashPage asks for VIDEO.
 */
package com.daltaro.activities;

/**
 * What the workspace is asked to make.
 */
public enum ContentType {
    IMAGE,
    IMAGE_PROFILE,
    VIDEO
}
