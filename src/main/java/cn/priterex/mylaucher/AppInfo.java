package cn.priterex.mylaucher;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the app list shows it: its name, package name and icon.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private Drawable appIcon;

    /**
     * All three fields are set only here and never reassigned, so an instance does not change
     * after it is built.
     */
    public AppInfo(String appName, String packageName, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
