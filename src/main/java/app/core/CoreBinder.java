/*
 * Binder whose getService hands out the shared SuggestionResult instance as the CoreEngine,
 * storing it in a field on each call.
 */
package app.core;

import android.os.Binder;

public class CoreBinder extends Binder{

    private SuggestionResult manager = null;
    public CoreBinder() {
        super();
    }

    public CoreEngine getService() {
        manager = SuggestionResult.getInstance();
        return manager;
    }

}
