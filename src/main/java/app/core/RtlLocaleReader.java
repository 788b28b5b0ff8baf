/*
 * Reads the RTLList.xml asset with a pull parser and collects the syslocale attribute of each
 * locale element. The scan stops at the closing contents tag or at the end of the document. Any
 * failure to open, parse or read ends it silently, returning whatever was collected so far, which
 * may be an empty list. The stream is closed whenever it was opened.
 */
package app.core;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RtlLocaleReader {
	private static String FILE_NAME="RTLList.xml";
	private static String TAG_CONTENTS="contents";	    
    private static String TAG_LOCALE="locale";
    private static String ATTR_SYS_LOCALE="syslocale";

    public static List<String> readLocales(Context context){
    	List<String> rtlLocales = new ArrayList<String>();
    	InputStream in = null;
    	try {
    		in = context.getAssets().open(FILE_NAME);
			PullParser parser = new PullParser();	
			parser.setInput(in, null);
			// Set at the end tag of contents, so elements after that tag are never read.
			boolean done = false;
			int eventType;
				try{
					eventType =parser.getEventType();
					do{
						switch (eventType) {
							case XmlPullParser.START_TAG:
								String text = parser.getName();
								if(text.equals(TAG_LOCALE)){
									// An absent syslocale attribute reads as null and is still
									// added to the list.
									rtlLocales.add(parser.getAttributeValue(null,ATTR_SYS_LOCALE));
								}
								break;
							case XmlPullParser.END_TAG:
								String endTag = parser.getName();
					            if (endTag.equals(TAG_CONTENTS)) {
					                done = true;
					            }
								break;
						}
						// The parser advances before the loop test, so the event that ends the
						// scan is not processed.
						eventType = parser.next();
					}while(!done && eventType != XmlPullParser.END_DOCUMENT);
				}catch(Exception e){
				}
		} catch (XmlPullParserException e) {
			// the stream is closed below
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}finally{
			if(in!=null) {
				try {
					in.close();
				} catch(IOException ie){
				}
			}
		}
    	return rtlLocales;
    }
}
