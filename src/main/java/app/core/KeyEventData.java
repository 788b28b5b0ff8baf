package app.core;

/**
 * A keyboard event for one session: its id, a key count and the key data.
 */
public class KeyEventData extends CommandParams {
	
    /*
    * @id : id of keyboard event
    * @count : number of keys
    * @mkeys  : keyboard keys data
    */

	private KeyEventId mId;
    private int   mCount;
    private KeyboardKey [ ] mKeys;


	public KeyEventData(int _sessionId) 
	{
		super(_sessionId);
	}

	/**
	* Constructor to instantiate the class with given values
	* 
    * @id : id of keyboard event
    * @count : number of keys
    * @mkeys  : keyboard keys data
    */
	public KeyEventData(int _sessionId, int _count, KeyEventId _id, KeyboardKey [ ] _keys){
            // Assigns the fields in the same order as the public setters, with no checks.
            super(_sessionId);
            setId(_id);
            // The count is not checked against the length of _keys.
            setCount(_count);
            setKeys(_keys);
	}
	
	
    //public getters.
    public int getCount(){
    	return this.mCount;
    }

    public KeyEventId getId(){
    	return this.mId;
    }

    public KeyboardKey [ ] getKeys(){
    	return this.mKeys;
    }    
    
    //public setters
    public void setCount(int _count){
        this.mCount = _count;
    }

    public void setId(KeyEventId _id){
        this.mId = _id;
    }

    public void setKeys(KeyboardKey [ ] _keys){
        this.mKeys = _keys;
    }


}
