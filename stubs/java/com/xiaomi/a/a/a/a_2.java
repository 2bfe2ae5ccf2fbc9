package com.xiaomi.a.a.a;

/**
 * Stand-in for the push SDK's logger interface (library not served here).
 * The SDK writes its log lines through the logger the app gives to com.xiaomi.mipush.sdk.f.a.
 */
public interface a_2 {

    void a(String content);

    void a(String content, Throwable t);
}
