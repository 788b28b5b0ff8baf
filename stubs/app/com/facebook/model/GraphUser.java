package com.facebook.model;

/**
 * Stand-in for the sign-in SDK's Graph user (a sign-in service; not rebuilt).
 */
public interface GraphUser extends GraphObject {
    String getId();
}
