/*
 * Screen for entering a shortcut and the substitution text it expands to. onCreate gets a
 * CoreEngine session from the shared CoreServiceConnector, either at once or later through
 * onServiceReady, then wires the fields and buttons to listener objects that each receive this
 * activity. The activity's private fields are reached through static get and set methods that take
 * the instance as an argument. abbreviate derives a short shortcut from a phrase, and onDestroy
 * releases the session and the connector in turn.
 */
package com.priroto.adaptxt.premium.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priroto.adaptxt.premium.KPTBackupRestoreService;
import com.priroto.adaptxt.premium.R;

import java.util.StringTokenizer;

import app.core.ShortcutFocusListener;
import app.core.CoreEngine;
import app.core.GenerateClickListener;
import app.core.DoneClickListener;
import app.core.CoreServiceConnector;
import app.core.ServiceReadyListener;
import app.core.ShortcutTextWatcher;
import app.core.LetterOnlyFilter;
import app.core.ShortcutTextWatcher2;
import app.core.ShortcutEditorActionListener;
import app.core.ClearAndOpenAtrListClickListener;

public class KPTAddATRShortcut extends Activity implements ServiceReadyListener {
	
    /**
     * Stays null until a session exists; it is set either in onCreate from the connector or later
     * by onServiceReady.
     */
    private CoreEngine session = null; 
    private CoreServiceConnector manager = null;
    
    private EditText shortcutField;
    private String shortcutValue;
    private Button generateButton;
    private EditText substitutionField;
    private TextView alertView;
    private Button doneButton;
    private Button cancelButton;

    private String regularExpression;
    private String substitutionText;
    
    
    public static boolean dirty = false;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atr_addshortcut);
        
        regularExpression = getResources().getString(R.string.atr_regular_expression);
        
        // On a fresh activity manager is null, so this branch always fetches the connector for the
        // application context.
        if (manager == null) {
            manager = CoreServiceConnector.getInstance(getApplicationContext());

            /**
             * Reuse the session if the connector already has one
             * and register ourselves with it.
             */
            session = manager.getService();
            if (session != null) {
                session.registerListener(this);
            }
        }
        
        /**
         * No session yet: listen on the connector until one is provided.
         */
        if (session == null) {
            // Without a session yet, the connector will call onServiceReady once one exists, which
            // fills in session.
            manager.addListener(this);
        }
        
        shortcutField = (EditText) findViewById(R.id.shortcutField);
        shortcutField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        shortcutField.setOnFocusChangeListener(new ShortcutFocusListener(this));
        
        generateButton = (Button) findViewById(R.id.generate_shortcut);
        
        substitutionField = (EditText) findViewById(R.id.substitutionField);
        substitutionField.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        
        alertView = (TextView) findViewById(R.id.shortcut_alert);
        alertView.setTypeface(null, Typeface.BOLD);
        
        doneButton = (Button) findViewById(R.id.done);
        cancelButton = (Button) findViewById(R.id.cancel);
        
        doneButton.setEnabled(false);
        
        generateButton.setOnClickListener(new GenerateClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
        substitutionField.addTextChangedListener(new ShortcutTextWatcher(this));
        
        LetterOnlyFilter lettersOnlyfilter = new LetterOnlyFilter(this);
        // Filters run in array order, so input is first cut to at most four characters and only
        // then passed to the letter filter.
        InputFilter[] filters = { new InputFilter.LengthFilter(4), lettersOnlyfilter };
        shortcutField.setFilters(filters);
        shortcutField.addTextChangedListener(new ShortcutTextWatcher2(this));
        substitutionField.setOnEditorActionListener(new ShortcutEditorActionListener(this));
        cancelButton.setOnClickListener(new ClearAndOpenAtrListClickListener(this));
    }
    
    /**
     * Asks KPTBackupRestoreService to back up profile data, selected by the action string and the
     * backup_data_type extra, and returns without waiting for it.
     */
    public void startBackupProfile() {

        Intent intent = new Intent(KPTAddATRShortcut.this, KPTBackupRestoreService.class);
        intent.setAction("backup_data");
        intent.putExtra("backup_data_type", "backup_data_profile");
        startService(intent);
    }

    @Override
    protected void onDestroy() {    	
        super.onDestroy();
        
        // The session's listeners are released before the session itself. The activity is then
        // removed from the connector before the connector is released, so the connector no longer
        // holds it as a listener.
        if (session != null) {
            session.releaseListeners();
            session.release();
        }
        
        if (manager != null) {
            manager.removeListener(this);
            manager.release(); 
        }
        
        // Nulling both fields leaves no released session or connector reachable through the static
        // accessors.
        session = null;
        manager = null;
    }    
    
    @Override
    public void onServiceReady(CoreEngine service) {
    	session = service;
    }
    
    /**
     * Splits on spaces only and builds at most three characters; empty or all-space input gives an
     * empty string.
     */
    public static String abbreviate(String shortcut) {
    	
    	StringTokenizer tokenizer = new StringTokenizer(shortcut, " ");
    	StringBuffer abbreviation = new StringBuffer();
 
    	switch (tokenizer.countTokens()) {
    	
    		// One word gives its first letter, plus the second and third if it is longer than two,
    		// e.g. "hello" gives "hel" and "ok" gives "o".
    		case 1:
    			String token = tokenizer.nextToken();
    			abbreviation.append(token.charAt(0));
    			if (token.length() > 2) {
    				abbreviation.append(token.charAt(1));
    				abbreviation.append(token.charAt(2));
    			}
    			break;
    			
    		// Two words give the first word's initial plus the second word's first one or two
    		// letters, e.g. "good night" gives "gni" and "go x" gives "gx".
    		case 2:
    			abbreviation.append(tokenizer.nextToken().charAt(0));
    			String nextToken = tokenizer.nextToken();
    			abbreviation.append(nextToken.charAt(0));
    			if (nextToken.length() >= 2) {
    				abbreviation.append(nextToken.charAt(1));
    			}
    			break;  			
    			
    		case 0:
    		case -1:
    			break;
    			
    		// Three or more words give the initials of the first three, e.g. "see you later again"
    		// gives "syl".
    		default:
    			abbreviation.append(tokenizer.nextToken().charAt(0));
    			abbreviation.append(tokenizer.nextToken().charAt(0));
    			abbreviation.append(tokenizer.nextToken().charAt(0));
    			break;    			
    	}
    	
    	return (new String(abbreviation));
    } // abbreviate
   
    /**
     * matchStr is a regular expression, not literal text, e.g. removeMatches("a1b2", "[0-9]")
     * returns "ab".
     */
    public static String removeMatches(String target, String matchStr) {
    	
    	return target.replaceAll(matchStr, "");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
        boolean result = false;
        
        // Only the first Back event opens the shortcut list and is consumed; repeats from a held
        // key and all other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

        	startActivity(new Intent(this, KPTATRListview.class));
        	
        	result = true;
        			
        } else {
        	result = super.onKeyDown(keyCode, event);
        }

        return result;

    } // onKeyDown

    
    /**
     * These static accessors take the activity explicitly, so any object holding an instance can
     * read its fields.
     */
    public static CoreEngine getSession(KPTAddATRShortcut instance) {
    	return instance.session;
    }

    
    public static EditText getShortcutField(KPTAddATRShortcut instance) {
    	return instance.shortcutField;
    }

    
    public static String getShortcutValue(KPTAddATRShortcut instance) {
    	return instance.shortcutValue;
    }
    
    
    public static Button getDoneButton(KPTAddATRShortcut instance) {
    	return instance.doneButton;
    }
    
    
    public static String getSubstitutionText(KPTAddATRShortcut instance) {
    	return instance.substitutionText;
    }
    
    
    public static TextView getAlertView(KPTAddATRShortcut instance) {
    	return instance.alertView;
    }
    
    
    public static EditText getSubstitutionField(KPTAddATRShortcut instance) {
    	return instance.substitutionField;
    }
    
    
    public static String getRegularExpression(KPTAddATRShortcut instance) {
    	return instance.regularExpression;
    }

    
    /**
     * Stores the value on the given instance and returns that value.
     */
    public static String setShortcutValue(KPTAddATRShortcut instance, String value) {
    	instance.shortcutValue = value;
    	return instance.shortcutValue;
    }
 
    
    public static String setSubstitutionText(KPTAddATRShortcut instance, String value) {
    	instance.substitutionText = value;
    	return instance.substitutionText;
    }
    
}
