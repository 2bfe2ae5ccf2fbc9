package com.brivofen.core.api;

/**
 * Envelope of every server response: error.code 0 means success, and data holds the payload.
 */
public class ResData<T> {
    public ErrData error;
    public T data;
}
