/*
 * Checked exception that carries a server-side failure message; ProgressSubscriber only reaches
 * its message after the timeout, JSON and network checks.
 */
package com.brivofen.core.rx;

/**
 * 业务异常，其消息在onError()中直接交给_onError()
 */
public class ServerException extends Exception {

    public ServerException() {
        super();
    }

    public ServerException(String message) {
        super(message);
    }
}
