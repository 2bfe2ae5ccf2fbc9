/*
 * Holds a version code, a previous version code and an update log.
 */
package com.brivofen.core.bean;

public class UpdateEntity {
    public int versionCode = 0;
    public int preVersionCode = 0;
    public String updateLog = "";

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the same value as getVersionCode.
     */
    public int getVersionCodes() {
        return getVersionCode();
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
