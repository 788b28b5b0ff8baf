/*
 * Builds a list of the loaded dictionaries reported by the engine service, sorted by display name,
 * and tracks which entry is selected. setEngine must be called before loading can fill the list.
 * The list is rebuilt when the "lang_list_dirty" preference is set or absent, when the list is
 * empty, or when needsRefresh is raised. Getters return fields of the selected entry, or a
 * system-locale or English fallback when there is none. Changing the selection pushes that
 * dictionary's priority and activation to the engine.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * <code>DictionaryLanguageManager</code> keeps the list of loaded dictionary languages
 * and the currently selected one.
 * @see DictionaryInfo
 */
public class DictionaryLanguageManager {
	
	//~ Inner Classes .........................................................................................................
	
		
	/**
	 * Holds the information about one loaded dictionary language.
	 */
	class LanguageInfo implements Comparable<LanguageInfo> {

		/** 
		 * Component id of this dictionary.
		 */
		int componentId;

		/** 
		 * The human-readable name for this language.
		 */
		String displayName;

		/** 
		 * Basic locale for this language. Does not include variant or script info.
		 */
		Locale locale;
		
		/** 
		 * Language code followed by the country code, without separator.
		 */
		String languageTag;
		
		/** 
		 * Language script, e.g. "Latn"
		 */
		String script;
		
		/** 
		 * Language and country code joined by a hyphen.
		 */
		String hyphenatedTag;
		
		/** 
		 * File name of the dictionary file associated with this language.
		 */
		String dictFileName;

		private LanguageInfo() {
		}
		
		public int compareTo(LanguageInfo another) {
			return compareByDisplayName(another);
		}

		/**
		 * String.compareTo is case-sensitive. This ordering drives both the sort and the binary
		 * search in loadLanguages.
		 */
		public int compareByDisplayName(LanguageInfo otherInfo) {
			return this.displayName.compareTo(otherInfo.displayName);
		}

	}

	//~ Instance Fields ...................................................................................................
	
	
	/** 
	 * Index of selected language, -1 if none is selected.
	 */
	private int selectedIndex= -1;
	
	/** 
	 * list of available languages
	 */
	private List <LanguageInfo> languages;

	/**
	 * Forces the language list to be reloaded on the next load.
	 */
	private boolean needsRefresh= false;
	private Locale overrideLocale;
	/**
	 * The list is only filled while this is set, and applyCurrentLanguage reads it whenever the
	 * list has entries.
	 */
	private CoreServiceConnector engine;
	/**
	 * Dictionary file name of the current language.
	 */
	private String selectedFileName= null;
	
	/**
	 * Holds the system language plus "_" and the country when the country is non-empty, for
	 * example "en_US" or "fr". getLanguageTag returns it when there is no selection.
	 */
	private String localeCode;
	/**
	 * When true, getHyphenatedTag and getCurrentLocale report en-US in place of an in-range
	 * selection.
	 */
	private boolean forceEnglish;
	public KPTAdaptxtIME ime;
	/**
	 * Fallback locale. It stays null until updateSystemLocale runs.
	 */
	private Locale systemLocale;
	private Context context;
	/**
	 * Read only for the maintenance-mode flag.
	 */
	private final SharedPreferences prefs;
	
 	//~ Constructors ..........................................................................................................

	
	public DictionaryLanguageManager(Context context) {
		super();
		this.context = context;
		languages= new ArrayList<LanguageInfo>();
		prefs= PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * The ime field set here is what getLanguageTag and getPreviousDisplayName pass to
	 * loadLanguages. With the Context constructor it stays null, so those reloads return at once.
	 */
	public DictionaryLanguageManager(KPTAdaptxtIME ime) {
		super();
		this.ime = ime;
		this.context = ime;		
		prefs= PreferenceManager.getDefaultSharedPreferences(this.context);
		languages= new ArrayList<LanguageInfo>();
	}

	//~ Methods ...............................................................................................................

	/**
	 * Returns the number of available languages.
	 */
	public int getLanguageCount(){
		return languages.size();
	}
	
	
	/**
	 * Returns true if loading succeeds. On failure it still returns true if entries remain. Only a
	 * null context or maintenance mode leaves old entries, because other failures clear the list
	 * first.
	 */
	public boolean hasLanguages(Context context) {
		if (!loadLanguages(context)){
			updateSystemLocale();
			if (languages.size()==0) {
				return false;
			}
		}
		return true;
	}
	
	private boolean loadLanguages(Context requestingContext) 
	{
		// The maintenance flag comes from this manager's preferences, but the dirty flag comes
		// from the requesting context's preferences.
		if (requestingContext==null || prefs.getBoolean("maintanence_mode", false)){
			return false;
		}
		
		SharedPreferences appPrefs= PreferenceManager.getDefaultSharedPreferences(requestingContext);
		boolean dirty= appPrefs.getBoolean("lang_list_dirty", true);		
		if ( dirty || languages.size()==0 || needsRefresh ) {
			// The list is cleared before the engine checks, so a failed rebuild leaves it empty
			// while selectedIndex keeps its old value.
			languages.clear();
			if (engine==null) {
				return false;
			}
			CoreEngine service= engine.getService();
			if (service==null) {
				return false;
			}
			
			DictionaryInfo[] dictList= service.getDictionaries();
			if (dictList==null || dictList.length==0){
				return false;
			}
			
			languages.clear();
			LanguageInfo highestPriority= null; 
			// The loaded dictionary of the lowest priority number becomes the initial selection.
			int minimumPriority= Integer.MAX_VALUE;

			for (DictionaryInfo dict : dictList) {
				if (dict.isDictLoaded()) {
					LanguageEntry dictLanguage= dict.getDictLanguage();
					String languageTag= new String();

					final String langIso2Code;
					// Worked example: a language string "en_US" gives "en" here and "US" from
					// characters 3–4 below, so the tag is "enUS" and the hyphenated tag is
					// "en-US". With "de", the country is null, the locale is ("de", ""), and the
					// tag is "de".
					if (dictLanguage.getLanguage()!=null && dictLanguage.getLanguage().length()>1) {
						langIso2Code= dictLanguage.getLanguage().substring(0, 2);
						languageTag= languageTag.concat(langIso2Code);
					} else {
						langIso2Code= null;
					}
					
					final String countryIso2Code;
					// Characters 3–4 are taken as the country without checking what sits at index
					// 2.
					if (dictLanguage.getLanguage()!=null && dictLanguage.getLanguage().length()>4) {
						countryIso2Code= dictLanguage.getLanguage().substring(3, 5);
						languageTag= languageTag.concat(countryIso2Code);
					} else {
						countryIso2Code= null;
					}
					
					LanguageInfo languageInfo= new LanguageInfo();
					languageInfo.componentId= dict.getComponentId();
					languageInfo.displayName= dict.getDictDisplayName();
					languageInfo.locale= new Locale(langIso2Code, countryIso2Code==null ? "" : countryIso2Code);
					languageInfo.languageTag= languageTag; // This may not be the correct code construction for all languages as it does not account for variant or script.
					languageInfo.script= dict.getDictLanguage().getScript();						
					languageInfo.hyphenatedTag= langIso2Code +"-"+ countryIso2Code;
					languageInfo.dictFileName= dict.getDictFileName();
					languages.add(languageInfo);
					// The strict comparison keeps the first dictionary among those with equal
					// priority.
					if (dict.getDictPriority() < minimumPriority) {
						highestPriority= languageInfo;
						minimumPriority= dict.getDictPriority();
					}
				}
			}
			Collections.sort(languages);
			// The search runs on the list sorted by display name. With no loaded dictionaries the
			// list is empty and the result is -1, meaning no selection. If two entries share a
			// display name, the index found may be either of them.
			selectedIndex= Collections.binarySearch(languages, highestPriority); // Start with highest priority dict loaded. 
			// commit writes synchronously, so the next call sees the list as clean.
			appPrefs.edit().putBoolean("lang_list_dirty", false).commit();
			needsRefresh= false;
			
			return true;
		} else {
			// The cached list and selection are kept as they are.
			return true;
		}

	}

	/**
	 * Applies the dictionary of the currently selected index to the engine.
	 */
	private void applyCurrentLanguage() 
	{
		// An out-of-range or -1 index changes nothing, including selectedFileName.
		if (languages.size()>0 && selectedIndex!=-1 && languages.size()>selectedIndex) {

			final int componentId= languages.get(selectedIndex).componentId;				
			selectedFileName= languages.get(selectedIndex).dictFileName;
			
			CoreEngine service= engine.getService();
			if (service!=null) {
				// Priority 0 is the lowest number, so a later rebuild can pick this dictionary as
				// its initial selection.
				service.setDictPriority(componentId, 0);
				service.activateComponent(componentId, null);
			}
		}
	}

	public void setEngine(CoreServiceConnector engine) {
		this.engine= engine;
	}


	/**
	 * Reads the system locale and builds its locale code.
	 */
	private void updateSystemLocale() {
		Configuration systemConfig= context.getResources().getConfiguration();
		systemLocale= systemConfig.locale;
		final String countryCode= systemLocale.getCountry();
		localeCode= systemLocale.getLanguage()+ (TextUtils.isEmpty(countryCode) ? "" : "_" +countryCode);
	}

	
	/**
	 * The reload may rebuild the list and reset selectedIndex to the top-priority dictionary
	 * before the tag is read.
	 */
	public String getLanguageTag() {
		if ((getLanguageCount()!=0) && (selectedIndex != -1)) {
			loadLanguages(ime);
			if (languages.size() > selectedIndex) {
				return languages.get(selectedIndex).languageTag;
			} else {
				return localeCode;
			}
		} else {
			return localeCode ;
		}
	}

	/**
	 * Falls back to "en-US" in every case without an in-range selection.
	 */
	public String getHyphenatedTag() {
		if ((getLanguageCount()!=0) && (selectedIndex != -1)) {
			if (languages.size()>selectedIndex)	{
				if (forceEnglish){
					return "en-US";
				}else{
					return languages.get(selectedIndex).hyphenatedTag;
				}
			} else {
				return "en-US";
			}
		} else {
			return "en-US";
		}

	}
	
	/**
	 * ID of selected language
	 */
	public int getSelectedIndexOrId()
	{
		// Returns the component id of the selection, not its index, or -1 when nothing is
		// selected.
		int componentId;
		if (languages.size() > 0 && selectedIndex!=-1 && languages.size()>selectedIndex) {
			componentId= languages.get(selectedIndex).componentId;			
		} else {
			componentId= -1;
		}
		return componentId;

	}	

	/**
	 * Populates display names of all languages
	 */
	public String[] getDisplayNames()
	{
		String[] displayNames;
		if (languages.size()>0) 
		{
			displayNames= new String[languages.size()];
			for (int i = 0; i < languages.size(); i++) 
			{
				displayNames[i]= languages.get(i).displayName;
			}
		}else
		{ 
			displayNames= new String[0];
		}
		return displayNames;
	}

	
	/**
	 * Raising needsRefresh forces a full rebuild, which re-sorts and resets the selection before
	 * the name is read.
	 */
	public String getCurrentDisplayName() {
		String displayName;
		if (languages.size()>0 && selectedIndex!=-1) {
			needsRefresh= true; 
			loadLanguages(context);
			if (languages.size()>selectedIndex) {
				displayName= languages.get(selectedIndex).displayName;
			} else {
				displayName= null;
			}
		} else {
			displayName= null;
		}
		return displayName;
	}
	
	
	/**
	 * Returns systemLocale, possibly null, when nothing is selected. Otherwise it also records the
	 * selected dictionary file name as a side effect.
	 */
	public Locale getCurrentLocale() {
		if ((getLanguageCount()==0) || (selectedIndex == -1) || languages.size()<=selectedIndex)
			return systemLocale;		
		Locale locale;
		if (forceEnglish){
			locale = new Locale("en","US");
		}else{
			selectedFileName= languages.get(selectedIndex).dictFileName ;
			locale= languages.get(selectedIndex).locale;
		}
		return locale;
	}

	/**
	 * Returns the hyphenated tag of the current language, or "en" if none is selected.
	 */
	public String getCurrentTagOrDefault() {
		if ((getLanguageCount()!=0) && (selectedIndex != -1) && languages.size()> selectedIndex) {
			return languages.get(selectedIndex).hyphenatedTag;
		} else {
			return "en";
		}
	}
	
	/**
	 * Peeks at the next entry without changing the selection. For example, with three languages
	 * and index 2, (2+1)%3 gives 0.
	 */
	public Locale getNextLocale() {
		final int nextIndex;
		if (getLanguageCount()!=0 && selectedIndex != -1)
			nextIndex = (selectedIndex+1)%languages.size();
		else
			return systemLocale;
		if(languages.size()>nextIndex)
			return languages.get(nextIndex).locale;
		else
			return systemLocale;
	}

	
	/**
	 * Next. Valid only if languageCount!=0 && selectedIndex != -1.
	 */
	public String getNextDisplayName() {
		final String displayName;
		// Fills the fallback locale first, so the fallback branches below have a locale to name.
		if (systemLocale==null) updateSystemLocale();
		if (getLanguageCount()!=0 && selectedIndex != -1) {
			needsRefresh=true; 
			loadLanguages(context);
			// The forced reload can empty the list, so size 0 is checked before the modulo. Index
			// 0 then fails the size test and the system name is used.
			int nextIndex = languages.size()==0 ? 0 : (selectedIndex+1)%languages.size();
			if (languages.size()> nextIndex) {
				displayName= languages.get(nextIndex).displayName;
			} else {
				displayName = systemLocale.getDisplayName();
			}
			
		} else {
			displayName = systemLocale.getDisplayName();
		}
		
		return displayName;
	}

	public void setOverrideLocale(Locale locale) {
		this.overrideLocale= locale;
	}

	/**
	 * Previous. Valid only if languageCount!=0 && selectedIndex != -1.
	 */
	public Locale getPreviousLocale() {
		if (getLanguageCount()!=0 && selectedIndex != -1){
			// Adding the size before the modulo keeps the result non-negative. For example, index
			// 0 of 3 gives (0-1+3)%3 = 2.
			final int previousIndex = (selectedIndex-1+languages.size())%languages.size();
			if(languages.size()>previousIndex)
				return languages.get(previousIndex).locale;
			else
				return systemLocale;
		}else{
			return systemLocale;
		}
	}


	/**
	 * Previous. Valid only if languageCount!=0 && selectedIndex != -1.
	 */
	public String getPreviousDisplayName() {
		final String displayName;
		final int previousIndex;
		if (systemLocale==null) updateSystemLocale();
		if (getLanguageCount()!=0 && selectedIndex != -1)
		{
			needsRefresh=true; 
			// Reloads through ime, while getNextDisplayName reloads through context.
			loadLanguages(ime);
			previousIndex = languages.size()==0 ? 0 : (selectedIndex-1+languages.size())%languages.size();
			if(languages.size()> previousIndex)
				displayName = languages.get(previousIndex).displayName;
			else
				displayName = systemLocale.getDisplayName();
		}
		else
			displayName = systemLocale.getDisplayName(); 
		
		return displayName;
	}


	public void release() {
	}


	/**
	 * From -1 this selects entry 0, and past the last entry it wraps to 0.
	 */
	public void selectNext() 
	{
		if(getLanguageCount() == 0)
			return;

		selectedIndex++;
		if (selectedIndex >= languages.size())
		{
			selectedIndex= 0;
		}
		applyCurrentLanguage();
	}

	public void selectPrevious() 
	{
		if(getLanguageCount() == 0)
			return;

		// From 0 or -1 this wraps to the last entry.
		selectedIndex--;
		if (selectedIndex<0) 
		{
			selectedIndex= languages.size()-1;
		}
		applyCurrentLanguage();
	}


	/**
	 * The index is stored without a range check. applyCurrentLanguage ignores an out-of-range
	 * value, but later getters still see it.
	 */
	public void setSelectedIndex(int indexOfMenuItem) {
		selectedIndex =indexOfMenuItem;
		applyCurrentLanguage();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}


	public boolean isCurrentLatin() {
		if (getLanguageCount()==0) return false; 
		// A selectedIndex of -1 or out of range means no current language.
		if (selectedIndex<0 || languages.size()<= selectedIndex) return false;
		
		return "Latn".equals(languages.get(selectedIndex).script);
	}

	public String getCurrentScript() {
		// Returns null when nothing is selected or the index is past the end of the list.
		if (selectedIndex== -1) return null;
		if(!(languages == null) && languages.size()>selectedIndex)
		{
			return languages.get(selectedIndex).script;
		}else
		{
			return null;
		}
	}	
	/**
	 * Takes effect on the next getter call. It changes neither the selection nor the engine.
	 */
	public void setForceEnglish(boolean b)
	{
		forceEnglish = b;
		
	}

}
