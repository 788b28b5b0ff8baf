package com.facebook.model;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the sign-in SDK's Graph object (a sign-in service; not rebuilt): its fields by name.
 */
public interface GraphObject {
    Map<String, Object> asMap();

    JSONObject getInnerJSONObject();
}
