/*
 * Whether a stream item is a single sequence or a nested stream; Sequence.fromJson sets it.
 */
package com.daltaro.model;

/**
 * What a stream item holds: a single sequence or a nested stream.
 */
public enum StreamContentType {
    sequence, stream
}
