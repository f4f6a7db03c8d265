package com.wellavio.SinarLife;

import android.app.Application;

import com.evlerio.imadsdk.engage.IMAdEngage;
import com.wellavio.SinarLife.helper.PreferenceHelper;

/**
 * The application: sets up what the screens read before any activity is built.
 */
public class SinarApp extends Application {

    /** The app's preferences, set in onCreate before any activity reads them. */
    public static PreferenceHelper prefs;

    /** The imAd engine instance that the listings and the reader show their ads through. */
    public IMAdEngage imAdEngage;

    public IMAdEngage getIMAdEngage() {
        return imAdEngage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PreferenceHelper(this);
        imAdEngage = new IMAdEngage(this);
    }
}
