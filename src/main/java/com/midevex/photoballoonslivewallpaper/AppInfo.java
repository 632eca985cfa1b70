/*
 * Plain holder for three strings, an app name, an app link and an image link, each stored by its
 * own setter and returned unchanged by its getter, with no checks.
 */
package com.midevex.photoballoonslivewallpaper;

public class AppInfo {

    private String appUrl;
    private String appName;
    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
