/*
 * Holds an AtrEntry array for a numbered command, with getCount reporting its length, or -1 while
 * no array has been set.
 */
package app.core;

public class  AtrEntryList extends CommandParams {

    private AtrEntry [] mATREntries;


    public int getCount(){

        if(null != mATREntries) return mATREntries.length;

        // -1 keeps "never set" apart from an empty array, which reports 0.
        return -1;
    }

    public AtrEntryList(final int commandNo){
        super(commandNo);
    }

    public AtrEntry[] getATREntries(){
        return mATREntries;
    }

    public void setATREntries(final AtrEntry [] atrEntries){
        this.mATREntries = atrEntries;
    }
}
