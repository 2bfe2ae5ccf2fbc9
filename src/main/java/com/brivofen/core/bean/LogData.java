/*
 * Plain record for a log entry: deleted flag, two ids, IP and content.
 */
package com.brivofen.core.bean;

public class LogData {
    public boolean deleted;
    public long   posId;
    public long creatorId;
    public String ip;
    public String content;
}
