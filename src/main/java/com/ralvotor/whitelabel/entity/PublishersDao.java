/*
 * Mutable holder for one listed app. Every field starts null until its setter runs, and each
 * getter returns the last value set without a check or default, so callers must allow for a null
 * name, package or version.
 */
package com.ralvotor.whitelabel.entity;

/**
 * An app of the publisher, from the latest-apps API.
 */
public class PublishersDao {

    private String appName;
    private String packageName;
    private String versionName;
    private String logoPath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }
}
