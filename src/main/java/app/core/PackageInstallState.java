/*
 * Carries the inputs and results of one package command. It holds the available and installed
 * PackageRecord arrays with their counts, a package directory path, the name of a package to
 * install, and the ids of a package installed or to uninstall. The command id goes to
 * CommandParams. Every other field starts as null or zero and changes only through its setter.
 */
package app.core;

public class PackageInstallState extends CommandParams {
    private PackageRecord[] mAvailPackages;
    private PackageRecord[] mInstalledPackages;
    /**
     * Set apart from mAvailPackages, and nothing here checks it against that array's length; the
     * same holds for mNumInstalledPackages.
     */
    private int mNumAvailPackages;
    private int mNumInstalledPackages;
    private String mPackageDirPath;
    private int mPkgIdInstalled;
    private int mPkgIdToUninstall;
    private String mPkgNameToInstall;

    public PackageInstallState(int aCommandId) {
        super(aCommandId);
    }

    /**
     * Returns the stored array itself, so changes to its elements are seen by every holder of this
     * object.
     */
    public PackageRecord[] getAvailPackages() {
        return this.mAvailPackages;
    }

    public PackageRecord[] getInstalledPackages() {
        return this.mInstalledPackages;
    }

    public int getNumAvailPackages() {
        return this.mNumAvailPackages;
    }

    public int getNumInstalledPackages() {
        return this.mNumInstalledPackages;
    }

    public String getPackageDirPath() {
        return this.mPackageDirPath;
    }

    public int getPkgIdInstalled() {
        return this.mPkgIdInstalled;
    }

    public int getPkgIdToUninstall() {
        return this.mPkgIdToUninstall;
    }

    public String getPkgNameToInstall() {
        return this.mPkgNameToInstall;
    }

    public void setAvailPackages(PackageRecord[] aAvailPackages) {
        this.mAvailPackages = aAvailPackages;
    }

    public void setInstalledPackages(PackageRecord[] aInstalledPackages) {
        this.mInstalledPackages = aInstalledPackages;
    }

    public void setNumAvailPackages(int aNumAvailPackages) {
        this.mNumAvailPackages = aNumAvailPackages;
    }

    public void setNumInstalledPackages(int aNumInstalledPackages) {
        this.mNumInstalledPackages = aNumInstalledPackages;
    }

    public void setPackageDirPath(String aPackageDirPath) {
        this.mPackageDirPath = aPackageDirPath;
    }

    public void setPkgIdInstalled(int aPkgIdInstalled) {
        this.mPkgIdInstalled = aPkgIdInstalled;
    }

    public void setPkgIdToUninstall(int aPkgIdToUninstall) {
        this.mPkgIdToUninstall = aPkgIdToUninstall;
    }

    public void setPkgNameToInstall(String aPkgNameToInstall) {
        this.mPkgNameToInstall = aPkgNameToInstall;
    }
}
