/*
 * Keeps one shared, reference-counted binding to the core service and passes its engine to
 * registered listeners. The first getInstance binds the service, and each getInstance call is
 * paired with one release. The last release unbinds and drops the singleton, so the next
 * getInstance binds again. When the connection arrives, the inner listener stores the engine and
 * calls every registered listener; getService stays null until then and after a disconnect.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.priroto.adaptxt.premium.core.coreservice.KPTCoreService;

import java.util.ArrayList;
import java.util.List;

public class CoreServiceConnector {

    private Context context;
    private ConnectionListener connection = new ConnectionListener();
    private List<ServiceReadyListener> listeners;
    private CoreEngine service = null;
    private static CoreServiceConnector instance;
    private int refCount;

    private CoreServiceConnector(Context context) {
        super();

        this.context = context;
        this.listeners = new ArrayList<ServiceReadyListener>();
    }

    /**
     * The context passed on the first call is kept for binding and unbinding; contexts passed on
     * later calls are ignored.
     */
    public static CoreServiceConnector getInstance(Context context) {
        if(instance == null) {
            instance = new CoreServiceConnector(context);
            instance.bindCoreService();
        }
        instance.refCount++;
        return instance;
    }

    private boolean bindCoreService() {
        return context.bindService(new Intent(context, KPTCoreService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Duplicates are checked by identity, so adding the same listener twice leaves one entry; a
     * listener added after the connection is not called back by this method and has to read
     * getService itself.
     */
    public void addListener(ServiceReadyListener listener) {
        boolean found = false;

        if(listeners.isEmpty() == false) {
            for(ServiceReadyListener l : listeners) {
                if(l == listener) {
                    found = true;
                    break;
                }
            }
            if(found == false)
                listeners.add(listener);
        }
        else {
            listeners.add(listener);
        }
    }

    public boolean removeListener(ServiceReadyListener listener) {
        boolean ret = false;

        if(listeners.isEmpty() == false) {
            ret = listeners.remove(listener);
        }

        return ret;
    }

    public CoreEngine getService() {
        return service;
    }

    public void release() {
        refCount--;
        // With refCount at 2, the first release only drops it to 1; the second reaches 0 and
        // unbinds.
        if(context != null && refCount == 0) {
            context.unbindService(connection);
            instance = null;
        }
    }

    class ConnectionListener implements ServiceConnection {

        private ConnectionListener() {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast needs the service to hand back its CoreBinder object directly, as a binding
            // within the same process does.
            CoreBinder coreBinder = (CoreBinder) binder;
            service = coreBinder.getService();

            if(listeners.isEmpty() == false) {
                for(ServiceReadyListener l : listeners) {
                    l.onServiceReady(service);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
