/*
 * Base for command parameter objects, holding an integer type fixed at construction.
 */
package app.core;

public abstract class CommandParams {
  private int mParamType;

  public CommandParams(int type) {
    this.mParamType = type;
  }

  public int getType() {
    return mParamType;
  }

}
