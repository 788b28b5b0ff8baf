package app.core;

/**
 * 
 * FrameworkInitConfig class responsible for setting the Framework level Init parameters.
 *
 */
 public class FrameworkInitConfig {
	/**
	 * Version fields stay 0 until setVersion is called.
	 */
	private int mVersionMajor = 0;
	private int mVersionMinor = 0;
	private int mVersionPatch = 0;
	private int mVersionBuild = 0;
	private FrameworkInitParams mFrameWorkInitParams;
	private int numberOfInitParam;
	private int mTimeOutInMilliSeconds;

	public FrameworkInitConfig(){}
	
	/**
	 * initParams must be non-null; it is changed in place with the layout and flag.
	 */
	public FrameworkInitConfig(FrameworkInitParams initParams,String languagelayout,boolean initFlag)
	{
		mFrameWorkInitParams= initParams;
		mFrameWorkInitParams.setInitParams(languagelayout,initFlag);
	}

	/**
	 * Sets the version of Init Parameter.
	 */
	public void setVersion(int major, int minor, int patch, int build) {
		mVersionMajor = major;
		mVersionMinor = minor;
		mVersionPatch = patch;
		mVersionBuild = build;
	}
	
	/**
	 * Get version major from the Init parameter.
	 */
	
	public int getVersionMajor() {
		return mVersionMajor;
	}
	
	/**
	 * Get version minor from the Init parameter.
	 */
	
	public int getVersionMinor() {
		return mVersionMinor;
	}
	
	/**
	 * Get Init parameter.
	 */
	
	public FrameworkInitParams getinititems()
	{
		return mFrameWorkInitParams;
	}
	
	/**
	 * Set number of Init parameters.
	 */
	public void setNumberOfInitParam(int intValue){
		// Stored only; no getter returns this value or the timeout.
		this.numberOfInitParam = intValue;
	}
	
	/**
	 * Set timeout parameter.
	 */
	public void setTimeOutInMilliSeconds(int intValue)
	{
		this.mTimeOutInMilliSeconds = intValue;
	}
}
