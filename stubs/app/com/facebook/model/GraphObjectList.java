package com.facebook.model;

import java.util.List;

/**
 * Stand-in for the sign-in SDK's list of Graph objects (a sign-in service; not rebuilt).
 */
public interface GraphObjectList<T> extends List<T> {
}
