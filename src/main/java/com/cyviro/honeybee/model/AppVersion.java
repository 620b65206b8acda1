/*
 * Holds an app version as a display name plus an integer number, set and read through plain
 * accessors.
 */
package com.cyviro.honeybee.model;

public class AppVersion {
    private String versionName;
    /**
     * Defaults to 0 until setVersionNumber is called.
     */
    private int versionNumber;


    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionNumber() {
        return versionNumber;
    }
}
