/*
 * Holds an error code and message and prints both in toString.
 */
package com.brivofen.core.api;

public class ErrData {
    public int code;
    public String message;

    @Override
    public String toString() {
        return "ErrData{" +
                "code=" + code +
                ", message=" + message +
                '}';
    }
}
