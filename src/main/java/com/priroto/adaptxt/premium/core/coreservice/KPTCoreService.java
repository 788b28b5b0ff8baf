/*
 * Ties the engine's lifetime to this service: creating it attaches the SuggestionResult singleton
 * to the application context and stores whether the core is ready under core_initialized, every
 * bind returns a new CoreBinder, and destroying it shuts the singleton down.
 */
package com.priroto.adaptxt.premium.core.coreservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import app.core.CoreBinder;
import app.core.SuggestionResult;

/**
 * The bound service that hosts the engine in the app's process: it hands the engine the
 * application context and gives binders that return it.
 */
public class KPTCoreService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Attaching comes first because the readiness written next is asked of the same singleton.
        SuggestionResult.getInstance().attach(getApplicationContext());
        // the settings screens enable their engine rows once the core is up
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("core_initialized", SuggestionResult.getInstance().isCoreReady(this)).commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CoreBinder();
    }

    @Override
    public void onDestroy() {
        SuggestionResult.getInstance().shutdown();
        super.onDestroy();
    }
}
