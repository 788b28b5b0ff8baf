/*
 * Stand-in for the native prediction engine library kptframeworkv2, which cannot be had.
 * A Robolectric shadow of KPTCore's private natives: creating or initialising the framework starts
 * the in-memory engine (EngineState) clean, and destroying it clears it.
 * Registered in src/test/resources/robolectric.properties.
 */
package com.priroto.adaptxt.core.standin;

import com.priroto.adaptxt.core.coreapi.KPTCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KPTCore.class)
public class ShadowKPTCore {
    /** The stand-in's version, 1.0.0.0. */
    private static final short[] VERSION = {1, 0, 0, 0};

    @Implementation
    protected int KPTFwkCreateNative(Object initData) {
        EngineState.reset();
        return EngineState.SUCCESS;
    }

    @Implementation
    protected int KPTInitFwkNative(Object iItems, byte[] authorization, String snJsonPath, int range, int compactTineThresh) {
        EngineState.reset();
        return EngineState.SUCCESS;
    }

    @Implementation
    protected int KPTFwkGetVersionNative(short[] verData) {
        System.arraycopy(VERSION, 0, verData, 0, Math.min(verData.length, VERSION.length));
        return EngineState.SUCCESS;
    }

    @Implementation
    protected int KPTFwkDestroyNative() {
        EngineState.reset();
        return EngineState.SUCCESS;
    }

    @Implementation
    protected int KPTFwkGetLockNative(int waitMillisec) {
        return EngineState.SUCCESS;
    }

    @Implementation
    protected int KPTFwkReleaseLockNative() {
        return EngineState.SUCCESS;
    }

    @Implementation
    protected int KPTFwkReleaseAllocNative() {
        return EngineState.SUCCESS;
    }

    @Implementation
    protected int KPTFwkCancelCmdNative() {
        return EngineState.SUCCESS;
    }
}
