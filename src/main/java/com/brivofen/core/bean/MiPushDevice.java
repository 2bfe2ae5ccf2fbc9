/*
 * Plain data holder for a device: user identity, registration id, OS, alias and topic.
 */
package com.brivofen.core.bean;

/**
 * 设备
 */

public class MiPushDevice {
    public long id;
    public String userAccount;
    public long userId;
    public String username;
    public String unitType;
    public String regId;
    public String os;
    public String alias;
    public String topic;
}
