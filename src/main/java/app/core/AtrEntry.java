/*
 * Pairs a shortcut with the substitution text it stands for, on top of the parameter type kept by
 * CommandParams; both strings start empty unless the second constructor supplies them.
 */
package app.core;

public class AtrEntry extends CommandParams {
  private String mShortcut = "";

  private String mSubstitution = "";

  public AtrEntry(int type) {
    super(type);
  }

  public AtrEntry(int type, String shortCut, String substitutionText) {
    super(type);
    mShortcut = shortCut;
    mSubstitution = substitutionText;
  }

  public String getShortcut() {
    return mShortcut;
  }

  public String getSubstitution() {
    return mSubstitution;
  }

  public void setShortcut(String shortcut) {
    mShortcut = shortcut;
  }

  public void setSubstitution(String substitution) {
    mSubstitution = substitution;
  }

}
