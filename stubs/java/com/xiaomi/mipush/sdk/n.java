package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK's command result message (library not served here).
 * a() is the command name, b() its arguments, c() the result code (0 = success), d() the reason
 * given with a failure.
 */
public class n implements Serializable {

    private final String command;
    private final ArrayList<String> arguments;
    private final long resultCode;
    private final String reason;

    public n(String command, List<String> arguments, long resultCode, String reason) {
        this.command = command;
        this.arguments = arguments != null ? new ArrayList<>(arguments) : new ArrayList<String>();
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String a() {
        return command;
    }

    public List<String> b() {
        return arguments;
    }

    public long c() {
        return resultCode;
    }

    public String d() {
        return reason;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
                + "}, arguments={" + arguments + "}";
    }
}
