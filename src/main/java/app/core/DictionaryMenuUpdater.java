package app.core;

import com.priroto.adaptxt.premium.settings.KPTMyDictionary;

/**
 * Runnable implementation which updates the visibility
 * of the dictionary's menu items
 * 
 *
 */
public final class DictionaryMenuUpdater implements Runnable {

	final KPTMyDictionary dictionary;
	
	/**
	 * Construct this runnable with the dictionary to control
	 * 
	 * @param dictionary The dictionary whose menu is updated
	 */
	public DictionaryMenuUpdater(KPTMyDictionary dictionary) {
		this.dictionary = dictionary;
	}
	
	@Override
	public void run() {
		// Does nothing until the menu exists.
		if (KPTMyDictionary.getMenu(dictionary)!=null){
			// The second item is always shown; the first is hidden once the word list minus 3
			// reaches 1500, for example 1503 entries.
			KPTMyDictionary.getMenu(dictionary).getItem(1).setVisible(true);	
			if (dictionary.words.size()-3>=1500){
				KPTMyDictionary.getMenu(dictionary).getItem(0).setVisible(false);
			}
		}
	}

}
