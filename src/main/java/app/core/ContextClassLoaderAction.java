package app.core;

import java.security.PrivilegedAction;

/**
 * Returns the current thread's context class loader as a privileged action, or null when a
 * SecurityException is thrown.
 */
class ContextClassLoaderAction implements PrivilegedAction {
    @Override
    public Object run() {
        try {
            return Thread.currentThread().getContextClassLoader();
        } catch (SecurityException ignored) {
            return null;
        }
    }
}
