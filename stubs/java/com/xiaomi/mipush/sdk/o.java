package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the push SDK's message (library not served here).
 * c() is the content, d() the alias and e() the topic it was sent to (null when not sent that
 * way), f() whether it came as a notification.
 */
public class o implements Serializable {

    private final String content;
    private final String alias;
    private final String topic;
    private final boolean notified;

    public o(String content, String alias, String topic, boolean notified) {
        this.content = content;
        this.alias = alias;
        this.topic = topic;
        this.notified = notified;
    }

    public String c() {
        return content;
    }

    public String d() {
        return alias;
    }

    public String e() {
        return topic;
    }

    public boolean f() {
        return notified;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, alias={" + alias + "}, topic={" + topic + "}, notified={"
                + notified + "}";
    }
}
