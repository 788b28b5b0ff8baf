package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's property description (not served by a registry): a property's name and
 * type.
 */
public class PropertyInfo {

    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class STRING_CLASS = String.class;

    /**
     * Only a name and type are kept here; ksoap2's class also keeps a namespace, a value and more.
     */
    public String name;
    public Object type;
}
