/*
 * Wraps one AppVersionBean holding an app's version-check details.
 */
package com.brivofen.core.bean;

public class AppVersion {

    public AppVersionBean AppVersion;

    /**
     * Holds names, channel, package, download URL, version name and code, tip text, and integer
     * update and force flags.
     */
    public static class AppVersionBean {

        public int Result;
        public String AppName;
        public String AppType;
        public String ChannelId;
        public String PackName;
        public String DownLoadUrl;
        public String Vname;
        public String Vcode;
        public String Tip;
        public int IsUpdate;
        public int IsForce;
    }
}
