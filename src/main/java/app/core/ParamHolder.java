package app.core;

/**
 * One parameter for a session: its id, size type and an int value.
 */
public class ParamHolder extends CommandParams {
	//type of the param value, 0 - long, 1 - double
	public static final int KPTPARAM_SIZE_LONG_TYPE   = 0;
	public static final int KPTPARAM_SIZE_DOUBLE_TYPE = 1;
	
    ///< Count of Repeated Characters Insertion 
    public static final int KPTPARAM_WAAC_REPEATEDCHARSINSERTION_COUNT	     = 0xce;
    ///< Count of Horizontal Character Insertion 
    public static final int KPTPARAM_WAAC_HORIZONTALINSERTION_COUNT			 = 0xcf;
    ///< Count of Vertical Character Insertion 
    public static final int KPTPARAM_WAAC_VERTICALINSERTION_COUNT			 = 0xd0;
    ///< Count of Diagonal Character Insertion 
    public static final int KPTPARAM_WAAC_DIAGONALINSERTION_COUNT			 = 0xd1;
    ///< Count of Special Character Substitution 
    public static final int KPTPARAM_WAAC_SPECIALCHARSSUBSTITUION_COUNT		 = 0xd2;
    ///< Count of Horizontal Character Substitution 
    public static final int KPTPARAM_WAAC_HORIZONTALSUBSTITUION_COUNT		 = 0xd3;
    ///< Count of Vertical Character Substitution 
    public static final int KPTPARAM_WAAC_VERTICALSUBSTITUTION_COUNT		 = 0xd4;
    ///< Count of Diagonal Character Substitution 
    public static final int KPTPARAM_WAAC_DIAGONALSUBSTITUTION_COUNT		 = 0xd5;

    private  int mParamId;
    private  int mParamSize;
    
    /**
     * Starts at 0 until SetParam is called.
     */
    private  int mParamValue = 0;
	
    
    public ParamHolder(int _sessionId) 
    {
    	super(_sessionId);
    }
    
    /**
    *
    * @return : The param  value
    */
    public int GetParam() {
   	    return mParamValue ;
   	}

    /**
    *
    * @return : The param  id
    */
    public int GetParamId() {
		return mParamId;
	}

    /**
     *
     * @return : The return param size
     */
    public int GetParamSize() {
        return mParamSize;
    }

    /**
    *
    * :param: _mParamValue : the param value to populate
    * @return: none
    */
    public void SetParam(int _mParamValue) {
     	this.mParamValue = _mParamValue ;
   	}

    /**
     *
     * :param: _paramId : the param  id to populate
     * @return: none
     */
    public void SetParamId(int _paramId) {
		this.mParamId = _paramId;
   	}

    /**
     *
     * :param: _mParamSize : the param  size to populate
     * @return: none
     */
    public void SetParamSize(int _mParamSize) {
		this.mParamSize = _mParamSize;
   	}

}
