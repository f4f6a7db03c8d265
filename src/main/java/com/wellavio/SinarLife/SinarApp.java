package com.wellavio.SinarLife;

import android.app.Application;

import com.evlerio.imadsdk.engage.IMAdEngage;
import net.time4j.android.ApplicationStarter;
import com.wellavio.SinarLife.helper.AppOpenManager;
import com.wellavio.SinarLife.helper.PreferenceHelper;

/**
 * The application: sets up what the screens read before any activity is built.
 */
public class SinarApp extends Application {

    /** The app's preferences, set in onCreate before any activity reads them. */
    public static PreferenceHelper prefs;

    /** Shows the app-open ad when the app comes to the foreground on the splash. */
    public AppOpenManager appOpenManager;

    /** The imAd engine instance that the listings and the reader show their ads through. */
    public IMAdEngage imAdEngage;

    public IMAdEngage getIMAdEngage() {
        return imAdEngage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PreferenceHelper(this);
        // time4j reads its calendar data (the Hijri date of the prayer times) from the app's assets.
        ApplicationStarter.initialize(this, false);
        imAdEngage = new IMAdEngage(this);
        appOpenManager = new AppOpenManager(this);
    }
}
