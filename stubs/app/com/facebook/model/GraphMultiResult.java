package com.facebook.model;

/**
 * Stand-in for the sign-in SDK's Graph result holding a list (a sign-in service; not rebuilt).
 */
public interface GraphMultiResult extends GraphObject {
    GraphObjectList<GraphObject> getData();
}
