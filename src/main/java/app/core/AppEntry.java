/*
 * Holds an application name, and an app type that starts at 1, alongside the parameter type kept
 * by CommandParams.
 */
package app.core;

public class AppEntry extends CommandParams {

  private String mAppName = "";
  
  /**
   * Unrelated to the constructor's type argument, which goes to CommandParams; only setmAppType
   * changes it.
   */
  private int mAppType  = 1;
  public AppEntry(int type) {
    super(type);
  }

  public AppEntry(int type, String appName) {
    super(type);
    mAppName = appName;
  }

  public String getmAppName() {
    return mAppName;
  }

  public int getmAppType() {
    return mAppType;
  }

  public void setmAppName(String appName) {
    this.mAppName = appName;
  }

  public void setmAppType(int appType) {
    this.mAppType = appType;
  }

}
