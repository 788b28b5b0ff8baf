/*
 * Tests how KPTTypes decodes the engine's result words. The status code is the low 16 bits, and it
 * is turned into a KPTStatusCode through a table that KPTTypesMap builds once, before all tests.
 */
package com.priroto.adaptxt.core.coreapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import org.junit.BeforeClass;
import org.junit.Test;

/** The status words the engine answers with, as every dispatcher maps them. */
public class KPTTypesTest {

    @BeforeClass
    public static void map() {
        KPTTypes.KPTTypesMap();
    }

    @Test
    public void statusIsTheLowHalfOfTheResultWord() {
        // 0x00650005 keeps 0x0005. 0xC0650005 also gives 5 despite its high bits, which maps to
        // KPT_SC_INVALIDARGUMENT.
        assertEquals(0x0005, KPTTypes.getSC(0x00650005));
        assertEquals(KPTStatusCode.KPT_SC_INVALIDARGUMENT, KPTTypes.KPTGetStatusCode(KPTTypes.getSC(0xC0650005)));
        // Only the low half counts: 0x00650000 is a success even with a non-zero high half, while
        // 0x00000002 is not.
        assertTrue(KPTTypes.KPTIsResultSuccess(0x00650000));
        assertFalse(KPTTypes.KPTIsResultSuccess(0x00000002));
    }

    @Test
    public void codesMapToTheirStatusAndUnknownCodesToNone() {
        assertEquals(KPTStatusCode.KPT_SC_SUCCESS, KPTTypes.KPTGetStatusCode(0));
        assertEquals(KPTStatusCode.KPT_SC_NOTFOUND, KPTTypes.KPTGetStatusCode(2));
        assertEquals(KPTStatusCode.KPT_SC_ALREADYEXISTS, KPTTypes.KPTGetStatusCode(0x10));
        // getSC(-1) is 0xFFFF, which has no entry in the table, so the lookup gives null.
        assertNull(KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1)));
    }
}
