/*
 * Holds a package id and its component array, both fixed at construction because the class has no
 * setters.
 */
package app.core;

/**
 * One installed or available package: its id and the components it carries.
 */
public class PackageRecord {
    private int mPackageId;
    private ComponentRecord[] mComponents;

    /**
     * A null component array is kept as an empty one, so getComponents never returns null.
     */
    public PackageRecord(int packageId, ComponentRecord[] components) {
        this.mPackageId = packageId;
        this.mComponents = (components == null) ? new ComponentRecord[0] : components;
    }

    public int getPackageId() {
        return this.mPackageId;
    }

    public ComponentRecord[] getComponents() {
        // The stored array itself is returned, so a caller's changes to its elements show in this
        // record.
        return this.mComponents;
    }
}
