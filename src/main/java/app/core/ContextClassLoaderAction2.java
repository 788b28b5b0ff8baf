/*
 * Returns the current thread's context class loader, or null if reading it throws
 * SecurityException, as a PrivilegedAction.
 */
package app.core;

import java.security.PrivilegedAction;

class ContextClassLoaderAction2 implements PrivilegedAction {

	@Override
	public Object run() {
	        ClassLoader cl = null;
	        try {
	            cl = Thread.currentThread().getContextClassLoader();
	        } catch(SecurityException ex) { }
	        return cl;
	}

}
