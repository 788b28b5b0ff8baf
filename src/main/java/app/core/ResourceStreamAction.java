package app.core;

import java.security.PrivilegedExceptionAction;

/**
 * Opens a class-relative resource inside a privileged block. The name is resolved the same way
 * Class.getResourceAsStream resolves it.
 */
class ResourceStreamAction implements PrivilegedExceptionAction {

	/** The class to use to retrieve resource */
    private final Class clazz;
    
    /** The name to use to retrieve resource */
    private final String resourceName;
    
	/**
     * Constructor.
     *
     * @param clazz the class to use to retrieve resource
     * @param resourceName the name to use to retrieve resource
     */	
	ResourceStreamAction(Class clazz, String resourceName) {
			super();
			this.clazz = clazz;
			this.resourceName = resourceName;
	}
	
	 /**
     * Opens the resource as a stream.
     * 
     * @return the resource stream, or null if it is not found */
    
	@Override
	public Object run() {
		return clazz.getResourceAsStream(resourceName);
	}

}
