/*
 * Builds an on-screen keyboard model from an XML layout resource. parseKeyboard walks the Row and
 * Key tags, creates Row and Candidate objects, records the shift, action and space keys, and sums
 * row widths and the total height. layoutKeys then reassigns key heights and tops from a stored
 * custom height, and a KeyProximityGrid built over the final key bounds answers touch lookups. One
 * constructor replaces the parsed keys with single-character keys wrapped into rows, and parseRows
 * rebuilds the layout as one row taken from its first or last keys, with arrow keys at its ends.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import com.priroto.adaptxt.premium.KPTAdaptxtIME;
import com.priroto.adaptxt.premium.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Holds the rows and keys of a keyboard layout parsed from XML and lays out the keys.</p>
 */
public class Keyboard {

    /**
     * Keyboard-wide defaults read from the Keyboard tag by readAttributes; each Row copies them
     * when its own attributes are absent.
     */
    private int horizontalGap;
    private int verticalGap;
    public int keyLabelTextSize;
    public int keyLabel2TextSize;
    private int keyWidth;
    private int keyHeight;
    /**
     * Default key type from attribute 14 of the Keyboard tag, or the key_type_normal integer
     * resource, passed to each Row as its keyType default.
     */
    private int keyTypeNormal;
    
    /** Total height of the keyboard */
    private int totalHeight;
    /** Width of the widest row, including the gaps after the keys */
    private int maxRowWidth;
    /** List of keys in this keyboard */
    private List<Candidate> keys;
    /** Width of the screen in pixels */
    public int screenWidth;
    /**
     * Base for fractional heights and vertical gaps in readDimension, as screenWidth is for widths
     * and horizontal gaps.
     */
    public int screenHeight;
    /** List of rows in this keyboard */
    private List<Row> rows;
    /** Shift keys found while parsing */
    private List<Candidate> modifierKeys;
    /**
     * Number of laid-out rows; layoutKeys uses it for the total height and centerRows sizes its
     * per-row array by it, so it must be set before either runs.
     */
    public int rowCount;
    
    public int getRowCount() {
    	return rowCount;
    }
    
	/**
	 * Row scale and offset values from Keyboard attributes 4 to 7, defaulting to 0 and used as
	 * defaults by each parsed Row.
	 */
	public float rowScaleX;
	public float rowScaleY;
	public float rowOffsetY;
	public float rowOffsetX;
    /**
     * Mode chosen at construction; under default parsing, rows with a non-zero modeId other than
     * this one are skipped.
     */
    private int currentMode;
    /**
     * Indexes into keys of the shift, action and space keys found by parseKeyboard; -1 means none
     * was found.
     */
    private int shiftIndex = -1;
    private int actionIndex = -1;
    private int spaceIndex = -1;
    private Candidate spaceKey;
    /**
     * Static, so one shift state is shared by every Keyboard instance, while shiftKey belongs to
     * this instance.
     */
    private static boolean shifted;
    public Candidate shiftKey;
    private boolean isModifier;
    private boolean isHoldable;
    private boolean isRepeatable;
    private boolean isSticky;
    public boolean alignCenter;
    protected boolean flagged;
    private SharedPreferences prefs;
    /**
     * Squared touch distance computed in readAttributes from keyWidth and keyHeightRatio.
     */
    private int touchSlopSquared;
    private KeyProximityGrid grid;
    /**
     * Multiplies keyWidth both in getWidth and in the touch slop computation.
     */
    private static float keyHeightRatio = 1.8f;
    
    /**
     * Leaves keys, rows and grid null; getFirstKeyWidth, getFirstKeyHeight, findSpaceIndex and
     * updateGrid check for that.
     */
    public Keyboard(){}
    
    /**
     * Size of the first key, passed to KeyProximityGrid as its key size; -1 when keys is null or
     * empty or its first entry is null.
     */
    public int getFirstKeyWidth(){
    	if(keys!=null && keys.size()>0){
    		Candidate k = keys.get(0);
    		if(k!=null)
    			return k.width;
    	}
    	return -1;
    }
    
    /**
     * Height counterpart of getFirstKeyWidth, with the same -1 cases.
     */
    public int getFirstKeyHeight(){
    	if(keys!=null && keys.size()>0){
    		Candidate k = keys.get(0);
    		if(k!=null)
    			return k.height;
    	}
    	return -1;
    }
    
    /**
     * Parses the given XML layout and builds the key proximity grid.
     * @param context
     * @param xmlLayoutResId
     * @param modeId
     * @param alignCenter
     * @param vcSize
     * @param forceReload 
     */
    public Keyboard(Context context, int xmlLayoutResId, int modeId, boolean alignCenter, int vcSize, boolean forceReload) {
        // Provisional defaults of a tenth of the screen width per key, square keys and no gaps
        // hold until readAttributes reads a Keyboard tag; a 1080 px wide screen gives 108 by 108
        // keys.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        horizontalGap = 0;
        keyWidth = screenWidth / 10;
        verticalGap = 0;
        keyHeight = keyWidth;// Default
        keys = new ArrayList<Candidate>();
        rows = new ArrayList<Row>();
        modifierKeys = new ArrayList<Candidate>();
        currentMode = modeId;
        this.alignCenter = alignCenter;
		   prefs = PreferenceManager.getDefaultSharedPreferences(context);
		   // The orientation chooses which layout preference is read and, further down, which
		   // stored key height applies.
		   boolean isOrientationLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		   /*Default parsing is done when the layout preference is "0" or a reload is forced*/
		   String layoutPref = isOrientationLand ? prefs.getString("layout_landscape", "0") : prefs.getString("layout_portrait", "0");
           // A forced reload or the stored value "0" selects default parsing, which filters rows
           // by currentMode instead of by KeyboardSwitcher.phoneRowIds.
           boolean isDefaultLayoutSelected = forceReload ? true : (layoutPref.equals("0") ? true : false) ;
        	// Parse failures are printed and swallowed, so construction goes on with whatever rows
        	// and keys were read before the failure.
        	try {
               parseKeyboard(context,context.getResources().getXml(xmlLayoutResId),isDefaultLayoutSelected);
            } catch (Exception e) {
               e.printStackTrace();
        	}
        	// The user's stored key height for the current orientation, falling back to a
        	// dimension resource when nothing is stored.
        	int cuskeyHeight = 0;
        	if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) { // portrait
        		cuskeyHeight = (int) prefs.getInt("cust_height_base_val",(int) context.getResources().getDimension(R.dimen.key_height_dk_fk));
           }
           else{ // landscape
        	   cuskeyHeight = (int) prefs.getInt("cust_height_base_val_landscape",(int) context.getResources().getDimension(R.dimen.key_height_land));
           }
        	// With alternateLayout set, keys keep the heights and tops computed while parsing.
        	if (!KPTAdaptxtIME.alternateLayout) {
    	           // cuskeyHeight represents the value set by user or the default value
        	        layoutKeys(cuskeyHeight, -1);
               }
             // The grid is built after layoutKeys so it covers the final key tops, heights and
             // totalHeight; the updateGrid call inside layoutKeys has nothing to update while grid
             // is still null.
             final int gridWidth = context.getResources().getInteger(R.integer.config_keyboard_grid_width);
             final int gridHeight = context.getResources().getInteger(R.integer.config_keyboard_grid_height);
             if(alignCenter || grid == null)
           	   grid = new KeyProximityGrid(gridWidth, gridHeight, maxRowWidth, totalHeight, getFirstKeyWidth(), getFirstKeyHeight(), keys.toArray(new Candidate[keys.size()]));
    }

    /**
     * Passes mode 0, so under default parsing every row with a non-zero modeId is skipped.
     */
    public Keyboard(Context context, int xmlLayoutResId, boolean alignCenter, int vcSize, boolean forceReload) {
        this(context, xmlLayoutResId, 0, alignCenter, vcSize, forceReload);
    }
    
    /**
     * Passes the given keys to the proximity grid, if there is one.
     * @param keylist
     */
    public void updateGrid(Candidate[] keylist){
	   // Does nothing when no grid exists yet, as inside the main constructor before it builds
	   // one, or after the no-argument constructor.
	   if(grid != null)
		   grid.setKeys(keylist);
    }
    
    
    /**
     * Builds a keyboard whose keys are the given characters, wrapped into rows of at most maxColumns keys.
     * @param context
     * @param characters
     * @param maxColumns -1 for no limit
     * @param modeId
     */
	public Keyboard(Context context, int xmlLayoutResId, CharSequence characters, int maxColumns, int modeId, boolean alignCenter, int vcSize, boolean forceReload) {
		// The delegated constructor supplies the parsed Keyboard dimensions and prefs; its parsed
		// keys are discarded below and replaced by one key per character.
		this(context, xmlLayoutResId, alignCenter, vcSize, forceReload);
		
		int x = 0;
		int y = 0;
		int keysInRow = 0;
		maxRowWidth = 0;
		int row = 1;
		Candidate key = null;
		// The first row uses the parsed keyHeight, while every wrapped row uses rowKeyHeight.
		Row firstRow = new Row(this);
		firstRow.keyHeight = keyHeight;
		firstRow.keyWidth = keyWidth;
		firstRow.horizontalGap = horizontalGap;
		firstRow.verticalGap = verticalGap;
		firstRow.rowFlags = 12; // top and bottom edge flags
		// With no limit every character lands in a single row.
		if(maxColumns==-1) maxColumns = Integer.MAX_VALUE;
		Row currentRow = null;
		keys = new ArrayList<Candidate>();
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// Starts at the parsed key height and switches to the stored custom height whenever the
		// two differ.
		int rowKeyHeight = keyHeight;
		int cuskeyHeight;

		if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) { // portrait
			cuskeyHeight = (int) prefs.getInt("cust_height_base_val",
					(int) context.getResources().getDimension(R.dimen.key_height_dk_fk));
		} else { // landscape
			cuskeyHeight = (int) prefs.getInt("cust_height_base_val_landscape",
					(int) context.getResources().getDimension(R.dimen.key_height_land));
		}
		if (keyHeight != cuskeyHeight) {
			rowKeyHeight = cuskeyHeight;
		}
		int rowIndex = 0;
		int column = 0;
		// Null characters produce no keys, leaving rowCount 1 and totalHeight equal to
		// rowKeyHeight.
		for (int i = 0; i < (characters != null ? characters.length() : 0); i++) {
			char c = characters.charAt(i);
			if (currentRow == null)
				currentRow = firstRow;
			// Wrapping example: 7 characters with maxColumns 3 give rows of 3, 3 and 1 keys with
			// rowIndex 0 to 2, and rowCount 3.
			if (keysInRow >= maxColumns) {
				x = 0;
				y += verticalGap + rowKeyHeight;
				keysInRow = 0;
				++row;
				rowIndex++;
				column = 0;
				currentRow = new Row(this);
				currentRow.keyHeight = rowKeyHeight;
				currentRow.keyWidth = keyWidth;
				currentRow.horizontalGap = horizontalGap;
				currentRow.verticalGap = verticalGap;
				currentRow.rowFlags = 12;
			}
			// popupOffset holds the key's x position here, and centerRows treats it the same way.
			key = new Candidate(currentRow, rowIndex, column);
			key.popupOffset = x;
			key.top = y;
			key.width = keyWidth;
			// With caps lock on, first-row keys keep the parsed height, matching layoutKeys, which
			// keeps the first row at the first key's height.
			if (KPTAdaptxtIME.capsLockOn && row == 1)
				key.height = keyHeight;
			else
				key.height = rowKeyHeight;
			key.horizontalGap = horizontalGap;
			// The key outputs the character as text, and its only code is the character's value.
			key.outputText = String.valueOf(c);
			key.codes = new int[] { c };
			keysInRow++;
			x += key.width + key.horizontalGap;
			keys.add(key);
			if (x > maxRowWidth) {
				maxRowWidth = x;
			}
			column++;
		}
		// With a vertical gap of 0 and a height of 60, three rows leave y at 120 and totalHeight
		// at 180; layoutKeys recomputes it when it runs.
		rowCount = row;
		totalHeight = y + rowKeyHeight;

		// layoutKeys re-places every key by its rowIndex, replacing the tops computed in the loop
		// above.
		if (!KPTAdaptxtIME.alternateLayout) {
			layoutKeys(cuskeyHeight, -1);
		}
	}

    public List<Candidate> getKeys() {
        return keys;
    }
    
    public int getActionIndex() {
    	return actionIndex;
    }
    
    public int getTotalHeight() {
        return totalHeight;
    }
    
    public int getMaxRowWidth() {
        return maxRowWidth;
    }

    /**
     * Returns true only when the shared static state changes; the on flag of this keyboard's shift
     * key is set in every case.
     */
    public boolean setShifted(boolean shiftState) {
        if (shiftKey != null) {
            shiftKey.on = shiftState;
        }
        if (shifted != shiftState) {
            shifted = shiftState;
            return true;
        }
        return false;
    }

    public boolean isShifted() {
        return shifted;
    }

    /**
     * Turns shift on (true) or off (false) on this keyboard; returns whether it changed.
     */
    public boolean handleShift(boolean shiftOn) {
        // Gives the same result as setShifted; assigning shifted when it already equals shiftOn
        // has no effect.
        if (shiftKey != null) {
            shiftKey.on = shiftOn;
        }
        boolean changed = shifted != shiftOn;
        shifted = shiftOn;
        return changed;
    }

    public int getShiftIndex(){
    	return shiftIndex;
    }
    
    public boolean isModifier() {
        return isModifier;
    }
    
    public boolean isSticky() {
    	return isSticky;
    }
    
    public Candidate getActionKey() {
        // The bounds check matters because actionIndex comes from parseKeyboard, while the
        // character constructor and parseRows later replace keys with a list that can be shorter;
        // in that case null is returned.
        if (actionIndex != -1 && getKeys().size() > actionIndex)
            return getKeys().get(actionIndex);
        else
            return null;
    }

    public Candidate getSpaceKey() {
        return spaceKey;
    }

    public int findSpaceIndex() {
        // A stored spaceIndex is returned directly. Otherwise the keys are scanned for the first
        // one whose first code is a space, skipping keys with no codes; the result is not stored,
        // so each such call scans again. The result is -1 when nothing matches or keys is null.
        if (spaceIndex == -1 && keys != null) {
            for (int i = 0; i < keys.size(); ++i) {
                if (keys.get(i).codes.length > 0 && keys.get(i).codes[0] == (int)' ') {
                    return i;
                }
            }
        }
        return spaceIndex;
    }

    /**
     * Factory hooks a subclass can override; parseKeyboard and parseRows create their parsed rows
     * and keys through them.
     */
    protected Row createRow(Resources res, XmlResourceParser parser) {
        return new Row(res, this, parser);
    }

    protected Candidate createKey(Resources res, Row parent, int x, int y, XmlResourceParser parser, int row, int column) {
        return new Candidate(res, parent, x, y, parser, row, column);
    }

    /**
     * Reset to 0 after a parse loop completes without an exception.
     */
    public static int parseState = 0;

    /**
     * Parses a single row made of the first or the last keys of the layout, with arrow keys at its ends.
     */
	public void parseRows(Context context,XmlResourceParser parser, boolean parseLeft, int columns, int keysSize) {
        // x is the running horizontal position of taken keys, while column counts every Key tag so
        // the taken range can be chosen by position.
        int x = 0;
        int column = 0;
        int row = 0;
        boolean inKey = false;
        Candidate k = null;
        Resources res = context.getResources();
        Row currentRow = createRow(res, parser);
        // Earlier keys and rows are dropped, so this single row replaces the whole layout.
        keys = new ArrayList<Candidate>();
        rows = new ArrayList<Row>();
        List<Candidate> list = new ArrayList<Candidate>();
        // Starts at keyHeight, becomes the stored height when that differs, and is then
        // overwritten by each taken key's height, so the trailing arrow matches the last parsed
        // key.
        int custKeyHeight = keyHeight;

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        int cuskeyHeight;
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) { // portrait
            cuskeyHeight = (int) prefs.getInt("cust_height_base_val", (int) context.getResources().getDimension(R.dimen.key_height_dk_fk));
        } else { // landscape
            cuskeyHeight = (int) prefs.getInt("cust_height_base_val_landscape", (int) context.getResources().getDimension(R.dimen.key_height_land));
        }
        if (keyHeight != cuskeyHeight) {
        	custKeyHeight = cuskeyHeight;
        }

		String arrowDownLeft = res.getString(R.string.icontext_space_chevron_left);
		String arrowDownRight = res.getString(R.string.icontext_space_chevron_right);
		
        boolean addLeftArrow = KeyboardView2.rightToLeft;
        // The leading arrow goes before the keys when parsing the right part left to right, or the
        // left part right to left, and only when rowCount, still holding the previous layout's
        // value, exceeds 1.
        if ( (addLeftArrow && parseLeft) || (!addLeftArrow && !parseLeft)) 
		{
			if (rowCount > 1) {
				k = createKey(res, currentRow, 0, 0, parser, 0, 0);
				k.width = keyWidth;
				k.horizontalGap = horizontalGap;
				k.outputText = arrowDownLeft;
				k.codes = new int[]{arrowDownLeft.charAt(0)};
					
				x += k.width + k.horizontalGap;
				keys.add(k);
				if (x > maxRowWidth) {
					maxRowWidth = x;
				}
			}
		}
        
        // At most two halves of the given column count are used
        if (keysSize > columns * 2) {
            keysSize = columns * 2;
        }
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlResourceParser.END_DOCUMENT) {
                    break;
                }
                else if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Key".equals(tag)) {
                    			// Range example: columns 5 and keysSize 13 clamp keysSize to 10;
                    			// parseLeft takes Key tags 0 to 4, otherwise tags 5 to 9 are
                    			// taken.
                    			if (((column < columns) && parseLeft) || ((column >= (keysSize - columns)) && (column < keysSize) && !parseLeft)) {
                            inKey = true;
                            k = createKey(res, currentRow, x, 0, parser, 0, row);
                            // Left-to-right keys are stored in document order at their parsed x,
                            // while right-to-left keys are collected and appended reversed after
                            // the loop.
                            if(!KeyboardView2.rightToLeft)
                            	keys.add(k);
                            else
                            	list.add(k);
                            custKeyHeight = k.height;
                        }
                        column++;
                    } else if ("Keyboard".equals(tag)) {
                        readAttributes(res, parser);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    // Any end tag closes a pending key; x advances here only for left-to-right
                    // keys, because right-to-left keys are positioned later.
                    if (inKey) {
                        inKey = false;
                        if(!KeyboardView2.rightToLeft){
	                        x += k.width + k.horizontalGap;
	                        if (x > maxRowWidth) {
	                            maxRowWidth = x;
	                        }
	                        row++;
                        }
                    }
                }
            }

            // This pass uses the last taken key's height; the call at the end of the method runs
            // again with the stored height, so those values are the ones that remain.
            if (!KPTAdaptxtIME.alternateLayout) {
            	layoutKeys(custKeyHeight, -1);
            }
            parseState = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

		/**
		 * For right to left layouts the parsed keys are added in reverse order
		 */
         boolean addRightArrow = KeyboardView2.rightToLeft;
		if(addRightArrow){
			// If list holds A, B and C in document order, they are appended as C, B, A, each
			// placed at the current x with top 0.
			for(int i = list.size() - 1 ; i >= 0; i--){
				keys.add(list.get(i));
				row++;
				keys.get(keys.size()-1).popupOffset = x;
				keys.get(keys.size()-1).top = 0;
				x += list.get(i).horizontalGap + list.get(i).width;
	            if (x > maxRowWidth) {
	                maxRowWidth = x;
	            }
			}
		}

		// The trailing arrow sits on the side opposite the leading one; it is built directly with
		// custKeyHeight and placed after all other keys.
		if ((addRightArrow && !parseLeft) || (!addRightArrow && parseLeft)) 
		{
			if (rowCount > 1) {
				k = new Candidate(currentRow, 0, 0);
				k.popupOffset = x;
				k.top = 0;
				k.width = keyWidth;
				k.height = custKeyHeight;
				k.horizontalGap = horizontalGap;
				k.outputText = arrowDownRight;
				k.codes = new int[]{arrowDownRight.charAt(0)};
					
				x += k.width + k.horizontalGap;
				keys.add(k);
				if (x > maxRowWidth) {
					maxRowWidth = x;
				}
			}
		}
		// With rowCount 1, layoutKeys computes totalHeight for a single row.
		rowCount = 1;
		int currentVerticalGap = currentRow.verticalGap;
		int kbHeight = currentRow.keyHeight;
		rows.add(currentRow);
		
        // When layoutKeys is skipped, the height of the one row becomes the total height.
        if (KPTAdaptxtIME.alternateLayout) {
            totalHeight = kbHeight;
        }
        if (!KPTAdaptxtIME.alternateLayout) {
            layoutKeys(cuskeyHeight, -1);
        }
    }

    /**
     * Reads the XML events in one pass. Row tags start a row or skip it, Key tags create keys at
     * the running x and y, and end tags advance x after a key or y after a row.
     */
    private void parseKeyboard(Context context,XmlResourceParser parser, boolean isDefaultLayoutSelected) {
        boolean inKey = false;
        boolean inRow = false;
        int row = 0;
        int x = 0;
        int y = 0;
        Candidate k = null;
        Row currentRow = null;
        Resources res = context.getResources();
        int column = 0;
        int keyIndex = 0;
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlResourceParser.END_DOCUMENT) {
                    break;
                }
                else if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Row".equals(tag)) {
                        inRow = true;
                        x = 0;
                        currentRow = createRow(res, parser);
                        // Under default parsing, rows with a non-zero modeId other than
                        // currentMode are skipped; otherwise rows with a non-zero modeId not in
                        // KeyboardSwitcher.phoneRowIds are. Hidden rows are also skipped unless
                        // caps lock is on.
                        if (((isDefaultLayoutSelected) ? ((currentRow.modeId != 0) && (currentRow.modeId != currentMode)) : ((currentRow.modeId != 0) && !KeyboardSwitcher.phoneRowIds.contains(currentRow.modeId))) || (!KPTAdaptxtIME.capsLockOn && currentRow.isHidden)) {
                            // skipRow consumes the row through its end tag, so its keys are never
                            // created and row and y stay unchanged.
                            skipRow(parser);
                            inRow = false;
                        }
                        column = 0;
                    }
                    else if ("Key".equals(tag)){
                        inKey = true;
                        k = createKey(res, currentRow, x, y, parser, row, column);
                        // keyIndex numbers keys across all kept rows in document order.
                        k.keyIndex = keyIndex++;
                        keys.add(k);
                        currentRow.keyCount++;
                        // Codes -1 and -19 both mark a shift key; a later one replaces shiftKey
                        // and shiftIndex, but every one is kept in modifierKeys. Code -17 marks
                        // the action key.
                        if (k.codes[0] == -1 || k.codes[0] == -19) {
                        	shiftKey = k;
                            shiftIndex = keys.size() - 1;
                            modifierKeys.add(k);
						} else if (k.codes[0] == -17) { 
							actionIndex = keys.size() - 1; 
                        } else if (k.codes[0] == (int)' ') {
                            spaceKey = k;
                            spaceIndex = keys.size() - 1;
                        }

                    } else if ("Keyboard".equals(tag)) {
                        readAttributes(res, parser);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    // inKey is tested first, so a key's end tag closes the key and the next end
                    // tag closes the row; a key 100 wide with a gap of 8 moves x from 0 to 108.
                    if (inKey) {
                        inKey = false;
                        column++;
                        x += k.width + k.horizontalGap;
                        if (x > maxRowWidth) {
                            maxRowWidth = x;
                        }
                    } else if (inRow) {
                        inRow = false;
                        // y grows by each kept row's own gap and height.
                        y += currentRow.verticalGap;
                        y += currentRow.keyHeight;
                        row++;
                        rows.add(currentRow);
                    }
                }
            }
            parseState = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // rowCount is at least 1 even when no rows were read. totalHeight drops the keyboard-level
        // gap once: four rows 60 high with 5 gaps leave y at 260 and totalHeight at 255.
        rowCount = row == 0 ? 1 : row;
        totalHeight = y - verticalGap;
        if (!alignCenter) {
            centerRows();
        }
    }

    /**
     * Applies the given key height to all keys and places them by their row index.
     * @param cuskeyHeight
     * @param vcNoOfKeys
     */
    public void layoutKeys(int cuskeyHeight, int vcNoOfKeys) {
        final int keyCount = keys.size();
        for (int i = 0; i < keyCount; ++i) {
            Candidate key = keys.get(i);
            // With caps lock on and a first key 40 high, a key in row 2 with a custom height of 60
            // gets top (2 - 1) * 60 + 40 = 100.
            if (KPTAdaptxtIME.capsLockOn) {
                // The first row keeps the height of the first key
                if (key.rowIndex == 0) {
                    key.height = keys.get(0).height;
                    key.top = 0;
                }else{
                    key.height = cuskeyHeight;
                    key.top = (keys.get(i).rowIndex - 1) * cuskeyHeight + keys.get(0).height;
                }
            }else{
                key.height = cuskeyHeight;
                key.top = keys.get(i).rowIndex * cuskeyHeight;
            }
        }
        // Four rows of height 60 with a first key 40 high and a gap of 0 give 3 * 60 + 40 = 220;
        // without caps lock the first key is 60 too, so the result is 240.
        if(keys!=null && keys.size()>0)totalHeight = ( (rowCount - 1) * cuskeyHeight) + keys.get(0).height + verticalGap;

        // Pushes the moved keys to the grid so touch lookups follow the new bounds.
        updateGrid(keys.toArray(new Candidate[keys.size()]));
    }
    
    /**Skips to the end tag of the current row*/
    private void skipRow(XmlResourceParser parser) throws XmlPullParserException, IOException {
        int event;
        // Stops at the first Row end tag or at the document end, whichever comes first, so a row
        // missing its end tag cannot make the loop spin.
        while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT
                && (event != XmlResourceParser.END_TAG || !parser.getName().equals("Row"))) {
        }
    }
    
    /**Align all rows to center in the x cordinate*/
    private void centerRows() {
        // rowWidth holds, per row, the space right of its right-edge key. A left-edge key at 20
        // with a right key ending at 1000 on a 1080 px screen gives dx = (20 - 80) / 2 = -30,
        // shifting that row 30 px right to leave 50 px margins. The result relies on each row's
        // left-edge key coming first in keys.
        int[] rowWidth = new int[rowCount];
        for (Candidate key : keys) {
            if ((key.edgeFlags & 2) > 0) { // right edge
                rowWidth[key.rowIndex] = screenWidth - (key.popupOffset + key.width);
            }
        }
        int dx = 0;
        for (Candidate key: keys) {
            if ((key.edgeFlags & 1) > 0) // left edge
                dx = (key.popupOffset - rowWidth[key.rowIndex]) / 2;
            key.popupOffset -= dx;
        }
    }

    
	 /**
	  * Read attributes for the keyborads 
	  * @param res
	  * @param parser
	  */
     private void readAttributes(Resources res, XmlResourceParser parser) {
        // Widths and horizontal gaps are fractions of screenWidth, heights and vertical gaps of
        // screenHeight; a missing key height defaults to 50 px.
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.Styleables.Keyboard);
        keyWidth = readDimension(a, 0, screenWidth, screenWidth / 10);
        keyHeight = readDimension(a, 1, screenHeight, 50);
        horizontalGap = readDimension(a, 2, screenWidth, 0);
        verticalGap = readDimension(a, 3, screenHeight, 0);
		rowScaleX = a.getFloat(4, 0.0f);
		rowScaleY = a.getFloat(5, 0.0f);
		rowOffsetX = a.getFloat(6, 0.0f);
		rowOffsetY = a.getFloat(7, 0.0f);
		keyLabelTextSize = a.getDimensionPixelSize(8, res.getDimensionPixelSize(R.dimen.keyLabelTextSize));
		keyLabel2TextSize = a.getDimensionPixelSize(9, res.getDimensionPixelSize(R.dimen.keyLabel2TextSize));
        isRepeatable = a.getBoolean(11, false);
        isHoldable = a.getBoolean(12, false);
        isModifier = a.getBoolean(13, false);
        keyTypeNormal = a.getInt(14, res.getInteger(R.integer.key_type_normal));
        isSticky = a.getBoolean(15, false);
        // A key 100 wide gives (int)(100 * 1.8) = 180, squared to 32400.
        touchSlopSquared = (int) (keyWidth * keyHeightRatio);
        touchSlopSquared *= touchSlopSquared; // Square it for distance comparisons
        a.recycle();
    }
	
    /**
     * Per-row defaults for keys: each value comes from the Row tag or falls back to the keyboard's
     * current value.
     */
    public static class Row {
    	
        /**
         * Under default parsing, modeId 0 keeps the row in every mode; a non-zero value is
         * compared with currentMode or KeyboardSwitcher.phoneRowIds.
         */
        public int modeId;
		/** Default width of a key in this row. */
        public int keyWidth;
        /** Default height of a key in this row. */
        public int keyHeight;
        /** Default horizontal gap between keys in this row. */
        public int horizontalGap;
        /** Vertical gap following this row. */
        public int verticalGap;
        /**
         * Edge flag bits from the Row tag; the character constructor sets 12 directly.
         */
        public int rowFlags;
        /** The keyboard this row belongs to */
        public Keyboard keyboard;
        /**
         * parseKeyboard skips rows with this set unless caps lock is on.
         */
        private boolean isHidden;
        
    	public float rowScaleX;
    	public float rowScaleY;
    	public float rowOffsetY;
    	public float rowOffsetX;
        /**Key label size in the Row*/
        public int keyLabelTextSize;
        public int keyLabel2TextSize;
        public int keyType;
        /**
         * Incremented by parseKeyboard for each key created in the row.
         */
        public int keyCount = 0;
        
        public Row(Keyboard keyboard) {
            this.keyboard = keyboard;
        }

        /**
         * Defaults come from the keyboard fields, so a Keyboard tag read earlier in the document
         * shapes every row that leaves an attribute out.
         */
        public Row(Resources res, Keyboard keyboard, XmlResourceParser parser) {
            this.keyboard = keyboard;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.Styleables.Keyboard);
            keyWidth = Keyboard.readDimension(a, 0, keyboard.screenWidth, keyboard.keyWidth);
            keyHeight = Keyboard.readDimension(a, 1, keyboard.screenHeight, keyboard.keyHeight);
            horizontalGap = Keyboard.readDimension(a, 2, keyboard.screenWidth, keyboard.horizontalGap);
            verticalGap = Keyboard.readDimension(a, 3, keyboard.screenHeight, keyboard.verticalGap);
            TypedArray rowArray = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.Styleables.Keyboard_Row);
            rowFlags = rowArray.getInt(0, 0);
            modeId = rowArray.getResourceId(1, 0);
            isHidden = rowArray.getBoolean(2, false);
			rowScaleX = a.getFloat(4, keyboard.rowScaleX);
			rowScaleY = a.getFloat(5, keyboard.rowScaleY);
			rowOffsetX = a.getFloat(6, keyboard.rowOffsetX);
			rowOffsetY = a.getFloat(7, keyboard.rowOffsetY);
			keyLabelTextSize =  a.getDimensionPixelSize(8, keyboard.keyLabelTextSize);
			keyLabel2TextSize =  a.getDimensionPixelSize(9, keyboard.keyLabel2TextSize);
			keyType = a.getInt(14, keyboard.keyTypeNormal);
			a.recycle();
        }
    }
    
    /**
     * Returns defaultValue when the attribute is absent or is neither a dimension nor a fraction.
     * A dimension is converted to pixels, and a fraction is scaled by base and rounded, so 10%p
     * with a base of 1080 gives 108.
     */
    public static int readDimension(TypedArray parameter, int resource, int base, int defaultValue) {
        TypedValue value = parameter.peekValue(resource);
        if (value == null)
            return defaultValue;
        if (value.type == TypedValue.TYPE_DIMENSION)
            return parameter.getDimensionPixelOffset(resource, defaultValue);
        else if (value.type == TypedValue.TYPE_FRACTION)
            return Math.round(parameter.getFraction(resource, base, base, defaultValue));
        return defaultValue;
    }
    
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Truncates keyWidth times 1.8, so a keyWidth of 108 gives 194.
     */
    public float getWidth() {
        return (int) (keyWidth * keyHeightRatio);
    }
    
    /**
     * Returns null when rows is null or rowNo is outside its range.
     */
    public Row getRow(int rowNo){
    	if(rows!=null && rowNo>=0 && rowNo<rows.size())
    		return rows.get(rowNo);
    	return null;
    }
    
    /**
     * Returns the keys near the given point, clamped to the keyboard bounds.
     * @param x
     * @param y
     * @return
     */
    public Candidate[] getNearestKeys(int x, int y) {
        return getKeysAt(x, y);
    }

    public int getMinWidth() {
        return getMaxRowWidth();
    }

    /**
     * Coordinates are clamped into the keyboard before the grid lookup, so x of -5 becomes 0 and x
     * of 2000 with maxRowWidth 1080 becomes 1079.
     */
    public Candidate[] getKeysAt(final int x, final int y) {
        final int eX = Math.max(0, Math.min(x, maxRowWidth - 1));
        final int eY = Math.max(0, Math.min(y, totalHeight - 1));
        return grid.getKeysNear(eX, eY);
    }

}
