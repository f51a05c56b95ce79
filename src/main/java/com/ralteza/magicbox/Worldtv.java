/*
 * Holds the version code, apk download address and background read from the update description,
 * each filled through its setter.
 */
package com.ralteza.magicbox;

/**
 * The update description (smarttv.xml): version number, apk address and background.
 */
public class Worldtv {
    private int versionCode;
    private String apkDown;
    private String background;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getApkDown() {
        return apkDown;
    }

    public void setApkDown(String apkDown) {
        this.apkDown = apkDown;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
