package app.core;

/**
 * Base for commands that carry a version and a command id set once at construction.
 */
public abstract class VersionedCommand{
  
  private  int mVersion;
  private int mCommand;
  
  /**
   * Constructor for the command
   * @param version Command version
   * @param command Command id
   */
  public VersionedCommand(int version, int command){
    this.mVersion = version;
    this.mCommand = command;
    
  }
  
}
