package app.core;

import android.view.View;

/**
 * Helper functions for View invalidation and accessibility.
 */
public class ViewCompatHelper {
    
    /**
     * Calls View.postInvalidateOnAnimation().
     */
    public static void postInvalidate(View view) {
        // Schedules the redraw for the next animation frame instead of redrawing now.
        view.postInvalidateOnAnimation();
    }
    
    /**
     * Returns View.getImportantForAccessibility().
     */
    public static int getImportantForAccessibility(View view) {
        return view.getImportantForAccessibility();
    }
    
    /**
     * Calls View.setImportantForAccessibility(mode).
     */
    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }
}
