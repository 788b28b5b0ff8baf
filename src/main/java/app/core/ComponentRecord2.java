/*
 * Adds a label and an enabled flag to TaskList, readable but never set here.
 */
package app.core;

public class ComponentRecord2 extends TaskList {

    private String label;
    private boolean enabled;

    public final String getLabel() {
        return label;
    }


    public final boolean isEnabled() {
        return enabled;
    }
}
