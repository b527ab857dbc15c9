package com.daltaro.model;

/**
 * What a ModelListener can be told about.
 */
public enum Model$Event {
    ACCOUNT_UPDATE
}
