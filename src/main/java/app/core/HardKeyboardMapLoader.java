/*
 * Keeps a table from hardware key codes to labels for one language, read from the hardkeyboard XML
 * resource. setLanguage reloads the table only when the language changes, compared without case.
 * getLabel then looks up a code, returning null for codes the chosen keymap does not list.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.priroto.adaptxt.premium.R;

import java.util.HashMap;

public class HardKeyboardMapLoader {
	private Context context;
	private String currentLanguage;
	private HashMap<Integer, String> keyLabels = new HashMap<Integer, String>();
	
	public HardKeyboardMapLoader(Context context){
		this.context =  context;
	}
	
	public void setLanguage(String language){
		if(language != null && (currentLanguage == null ||(currentLanguage != null && language.compareToIgnoreCase(currentLanguage) != 0))){
			// currentLanguage is updated before loading, so a load that throws is not retried for
			// the same language.
			currentLanguage = language;
		    loadKeymap(context, context.getResources().getXml(R.xml.hardkeyboard), language);
		}
	}
	
	/**
	 * Load the key labels based on the language passed for the hardkeyboards
	 * 
	 * @param language
	 */
	private void loadKeymap(Context mContext, XmlResourceParser parser, String language) {
		// The table is cleared first, so a language with no matching Keymap leaves it empty.
		keyLabels.clear();
		boolean isTargetKeymap = false;
	    Resources res = mContext.getResources();
        try {
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Keymap".equals(tag)) {
                        final TypedArray a = res.obtainAttributes(
                                Xml.asAttributeSet(parser),
                                ResourceIds.Styleables.HardKeyboardMap_Keymap);
                        // Attribute index 0 of a Keymap is compared case-insensitively against the
                        // requested language.
                        String targetLanguage = a.getText(0).toString();
                        if (language.compareToIgnoreCase(targetLanguage) == 0) {
                            isTargetKeymap = true;
                        }
                        a.recycle();
                    } else if ("Key".equals(tag) && isTargetKeymap) {
                        final TypedArray a = res.obtainAttributes(
                                Xml.asAttributeSet(parser),
                                ResourceIds.Styleables.HardKeyboardMap_Key);
                        int key = a.getInteger(0, 0);
                        String keylabel = a.getString(2);
                        // A code listed twice keeps the later label.
                        keyLabels.put(key, keylabel);
                       
                        a.recycle();
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if ("Keymap".equals(parser.getName())) {
                        if (isTargetKeymap) {
                        	// Parsing stops at the end of the first matching keymap, so later
                        	// keymaps for the same language are ignored.
                        	return;
                        }            	
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	
	public String getLabel(int key){
		if(keyLabels == null)
			return null;
		
		return keyLabels.get(key);
	}

}
