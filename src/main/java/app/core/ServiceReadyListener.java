/*
 * Callback that receives the core engine once the service binding connects.
 */
package app.core;

public interface ServiceReadyListener {

    public abstract void onServiceReady(CoreEngine coreEngine);
}
