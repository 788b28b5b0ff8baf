/*
 * Mutable holder for one glide request: x and y coordinate arrays, a suggestion type (FULLWORD,
 * COMPLETIONS or STEMS) and a session state (PAUSE, START, END or STARTANDEND). The arrays are
 * stored and returned by reference, so later changes made by the caller show through. Getters are
 * package-private and setters are public.
 */
package app.core;

public class GlideInputData {
	
	public static final int KPT_GLIDE_SUGGS_CONFIG_FULLWORD = 0;
	public static final int KPT_GLIDE_SUGGS_CONFIG_COMPLETIONS = 1;
	public static final int KPT_GLIDE_SUGGS_CONFIG_STEMS = 2;
	
	public static final int KPT_GLIDE_SESSION_STATE_PAUSE = 0;
	public static final int KPT_GLIDE_SESSION_STATE_START = 1;
	public static final int KPT_GLIDE_SESSION_STATE_END = 2;
	public static final int KPT_GLIDE_SESSION_STATE_STARTANDEND = 3;
	
	private float[] x_values;
	private float[] y_values;
	private int suggTypeOptions;
	private int glideSessionState;
	
	/**
	 * Defaults: no coordinates, FULLWORD suggestions, PAUSE state.
	 */
	public GlideInputData(){
		x_values = null;
		y_values = null;
		suggTypeOptions = KPT_GLIDE_SUGGS_CONFIG_FULLWORD; 
		glideSessionState = KPT_GLIDE_SESSION_STATE_PAUSE;
	}
	
	public GlideInputData(float[] xvalues, float[] yvalues, int suggTypeOptions, int glideSessionState){
		x_values = xvalues;
		y_values = yvalues;
		this.suggTypeOptions = suggTypeOptions; 
		this.glideSessionState = glideSessionState;
	}
	
	int getGlideSessionState(){
		return glideSessionState;
	}
	
	int getSuggTypeOptions(){
		return suggTypeOptions;
	}
	
	float[] getXCoordinateValues(){
		return x_values;
	}
	
	float[] getYCoordinateValues(){
		return y_values;
	}
	
	public void setGlideSessionState(int state){
		glideSessionState = state;
	}
	
	/**
	 * Replaces all four values in a single call.
	 */
	public void setRequestValues(float[] xvalues, float[] yvalues, int suggTypeOptions, int glideSessionState){
		this.x_values = xvalues;
		this.y_values = yvalues;
		this.suggTypeOptions = suggTypeOptions; 
		this.glideSessionState = glideSessionState;
	}
	
	public void setSuggTypeOptions(int suggType){
		suggTypeOptions = suggType;
	}
	
	public void setXCoordinateValues(float[] xvalues){
		this.x_values = xvalues;
	}
	
	public void setYCoordinateValues(float[] yvalues){
		this.y_values = yvalues;
	}
		
}
