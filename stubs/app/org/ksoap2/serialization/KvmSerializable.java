package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * Stand-in for ksoap2's serializable-object contract (not served by a registry): an object read
 * and written by property index, with a name and type for each property.
 */
public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
