package com.fenvozo.livestore.apps;

import android.app.Application;
import android.content.pm.PackageManager;

import p2.j;

public class LTVApp extends Application {
    /** The manifest's versionName. */
    public static String version = "";
    /** Index into AppUtils.getServers() of the portal to sync with. */
    public static int serverIndex = 0;
    /** What CategoryActivity lists: 1 live, 2 movies, 3 series. */
    public static int categoryType;
    public static j dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        dataManager = new j(this);
    }
}
