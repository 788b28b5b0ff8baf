/*
 * Static helpers that cast a plain Object to AccessibilityNodeInfo and pass it one setter or
 * addAction call; any other type throws ClassCastException.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

class NodeInfoAccess
{

    public static void addAction(Object accessibilitynodeinfo, int i)
    {
        ((AccessibilityNodeInfo)accessibilitynodeinfo).addAction(i);
    }

    public static void setClassName(Object accessibilitynodeinfo, CharSequence charsequence)
    {
        ((AccessibilityNodeInfo)accessibilitynodeinfo).setClassName(charsequence);
    }

    public static void setScrollable(Object accessibilitynodeinfo, boolean flag)
    {
        ((AccessibilityNodeInfo)accessibilitynodeinfo).setScrollable(flag);
    }
}
