/*
 * Callbacks for push events: registration id, binding and unbinding an account, and notifications
 * arriving and being clicked.
 */
package com.brivofen.push;

/**
 * 推送监听接口
 */
public interface PushListener {
    void register(String regId);

    void setAccount(String account);

    void unsetAccount(String account);

    void notificationMessageArrived(String message);

    void notificationMessageClicked(String message);
}
