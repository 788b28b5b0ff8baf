package app.core;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * A keyboard key. Equality, hash and ordering depend only on left, top, width and height, so two
 * keys with the same rectangle are equal whatever their codes.
 */
public class Candidate implements Comparable {

	/**
	 * Flags that specify the anchoring to edges of the keyboard for detecting
	 * touch events that are just out of the boundary of the key. This is a
	 * bit mask of left (1), right (2), top (4) and bottom (8).
	 */
	public int edgeFlags;
	/** The keyboard that this key belongs to */
	private Keyboard keyboard;
	/**
	 * The current pressed state of this key.
	 */
	public boolean pressed;
	/**
	 * If this is a toggle key that is on.
	 */
	public boolean on;
	private static final int[] KEY_STATE_NORMAL_ON = {
			android.R.attr.state_checkable,
			android.R.attr.state_checked
	};

	private static final int[] KEY_STATE_PRESSED_ON = {
			android.R.attr.state_pressed,
			android.R.attr.state_checkable,
			android.R.attr.state_checked
	};

	private static final int[] KEY_STATE_NORMAL_OFF = {
			android.R.attr.state_checkable
	};
	private static final int[] KEY_STATE_PRESSED_OFF = {
			android.R.attr.state_pressed,
			android.R.attr.state_checkable
	};

	private static final int[] KEY_STATE_NORMAL = {
	};

	private static final int[] KEY_STATE_PRESSED = {
			android.R.attr.state_pressed
	};

	/**
	 * Overlay the drawable with state set.
	 */
	public int[] getDrawableState(boolean isShifted) {
		int[] states = KEY_STATE_NORMAL;
		if (on) {
			if (pressed) {
				states = KEY_STATE_PRESSED_ON;
			} else {
				states = KEY_STATE_NORMAL_ON;
			}
		} else {
			if (toggleable) {
				if (pressed) {
					states = KEY_STATE_PRESSED_OFF;
				} else {
					states = KEY_STATE_NORMAL_OFF;
				}
			} else {
				if (pressed) {
					states = KEY_STATE_PRESSED;
				}
			}
		}
		// Requires codes to be non-null with at least one entry, since codes[0] is read unguarded.
		if (codes[0] == -5 || codes[0] == -6 || codes[0] == 10 || codes[0] == -2 || codes[0] == -8
				|| codes[0] == 1 || codes[0] == -1 || codes[0] == -15 || codes[0] == -13 || codes[0] == -17
				|| codes[0] == -1 || codes[0] == 7541 || codes[0] == -555){
			// these keys additionally carry the active state
			int[] stickyState = new int[states.length+1];
			System.arraycopy(states, 0, stickyState, 0, states.length);
			stickyState[states.length] = android.R.attr.state_active;

			states = stickyState;
		}
		return states;
	}
	/** Key is in the keyboard */
	private boolean visible = true;
	public boolean flagged = false;
	/** Key is removed from the keyboard */
	private boolean removed = false;
	/** The current width of the key. */
	public int width;
	/** The current height of the key. */
	public int height;
	public float ratioX;
	public float ratioY;
	public float horizontalPad;
	public float verticalPad;
	/** The current x coordinate of the key in the keyboard layout. */
	public int left;
	/** The current y coordinate of the key in the keyboard layout. */
	public int top;
	/**
	 * The hitbox of the key. 
	 */
	public final Rect hitArea = new Rect();
	/** The horizontal gap before the key. */
	public int horizontalGap;
	/**
	 * The key code (unicode or custom code) that this key generates.
	 */
	public int[] codes;
	/** Label to display */
	public CharSequence label;
	/** Icon to display instead of a label. Icon takes precedence over a label */
	public Drawable icon;
	/** Preview version of the icon, for the preview popup */
	public Drawable previewIcon;
	/** Width of the popup keyboard */
	public int popupWidth;
	/** Height of the popup keyboard */
	public int popupHeight;
	public int popupOffset;
	/** Popup characters */
	public CharSequence popupLabel;
	/** Text to output when pressed. This can be multiple characters, like ".com" */
	public CharSequence outputText;
	/** If this key pops up a mini keyboard, this is the resource id for the XML layout for that keyboard */
	public int popupResourceId;
	/** The mini keyboard built from the popup characters, once it has been shown. */
	public Keyboard popupKeyboard;
	/** Whether this key repeats itself when held down */
	public boolean repeatable;
	/** Whether this key toggles its on state when released */
	public boolean toggleable;
	public CharSequence alternateLabel;

	public CharSequence hintLabel;
	/** Is this a sticky key? */
	public boolean sticky;

	public int keyFlags;
    public int rowIndex;
	public int keyIndex;
	
	/**
	 * Computed from left, top, width and height. Changing those public fields afterwards leaves it
	 * stale, and a key already stored in a hash-based collection would no longer be found.
	 */
	private int cachedHash;
	
	public boolean hidden;
	
	public int modifiers;

	@Override
	public int compareTo(Object another) {
		return compareByPosition((Candidate) another);
	}

	public Candidate(Keyboard.Row row, int rIndex, int kIndex) {
		keyboard = row.keyboard;
		keyIndex = kIndex;
        rowIndex = rIndex;
        cachedHash = computeHash(this);
	}

	/**
	 * Create a key with the given top-left coordinate and extract its attributes from
	 * the XML parser.
	 * @param res resources associated with the caller's context
	 * @param parent the container Row for this key
	 * @param x the x coordinate of the top-left
	 * @param y the y coordinate of the top-left
	 * @param parser the XML parser containing the attributes for this key
	 */
	public Candidate(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser, int row, int column) {
		// The hash computed by this call sees zero geometry; it is recomputed at the end once
		// position and size are set.
		this(parent, row, column);
		this.left = x;
		this.top = y;
		TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
				ResourceIds.Styleables.Keyboard);

		this.width = Keyboard.readDimension(a, 0, keyboard.screenWidth,
				parent.keyWidth);
		this.height = Keyboard.readDimension(a, 1, keyboard.screenHeight,
				parent.keyHeight);
		this.horizontalGap = Keyboard.readDimension(a, 2,
				keyboard.screenWidth, parent.horizontalGap);
		this.horizontalPad = a.getFloat(4, parent.rowScaleX);
		this.verticalPad = a.getFloat(5, parent.rowScaleY);
		this.ratioX = a.getFloat(6, parent.rowOffsetX);
		this.ratioY = a.getFloat(7, parent.rowOffsetY);
		this.popupWidth = a.getDimensionPixelSize(8, parent.keyLabelTextSize);
		this.popupHeight = a.getDimensionPixelSize(9, parent.keyLabel2TextSize);
		
		this.modifiers = a.getInt(14, parent.keyType);
		
		a.recycle();

		a = res.obtainAttributes(Xml.asAttributeSet(parser),
				ResourceIds.Styleables.Keyboard_Key);
		
		// The gap is read first, then the key is shifted right by it. hitArea below still starts
		// at the unshifted x.
		this.left += this.horizontalGap;

		TypedValue codesValue = new TypedValue();
		a.getValue(1, codesValue);
		// codes stays null if the attribute is neither an integer nor a string; a fallback from
		// the output text follows further down.
		if (codesValue.type == TypedValue.TYPE_INT_DEC
				|| codesValue.type == TypedValue.TYPE_INT_HEX) {
			codes = new int[] { codesValue.data };
		} else if (codesValue.type == TypedValue.TYPE_STRING) {
			codes = parseCodes(codesValue.string.toString());
		}

		this.keyFlags = a.getInt(14, 0);
		
		// Icon, which can be used instead of a label on the key
		this.icon = a.getDrawable(8);
		if (this.icon != null) {
			this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(),
					this.icon.getIntrinsicHeight());
		}
		this.label = a.getText(3);

		this.popupResourceId = a.getResourceId(2, 0);
		this.sticky = a.getBoolean(7, false);
		this.repeatable = a.getBoolean(5, false);
		this.toggleable = a.getBoolean(6, false);
		this.edgeFlags = a.getInt(4, 0);
		this.edgeFlags |= parent.rowFlags;

		this.previewIcon = a.getDrawable(11);
		if (this.previewIcon != null) {
			this.previewIcon.setBounds(0, 0,
					this.previewIcon.getIntrinsicWidth(),
					this.previewIcon.getIntrinsicHeight());
		}
		this.outputText = a.getText(10);
		// Symbol keys take their output text and code from the configured symbol page order
		if(KeyboardSwitcher.layoutBusy){
			// Keyboard.parseState is a static cursor shared by all key constructions. Each
			// qualifying key takes the next symbol page entry, so entries are assigned in parsing
			// order. The cursor advances even when the entries have run out.
			if(outputText!=null && outputText.length()>0 && codes!=null){
				if(codes[0]!=32){
					String[] mConstSymbolsOrderArr = null;
	
					mConstSymbolsOrderArr= KeyboardSwitcher.symbolPageItems;
					if(mConstSymbolsOrderArr!=null && mConstSymbolsOrderArr.length>Keyboard.parseState){
						// An entry is "text code" separated by a space. For example, "@ 64" gives
						// output "@" and code 64. A second token is required unless the text is
						// "-1".
						String[] opTextVal=mConstSymbolsOrderArr[Keyboard.parseState].split(" ");
						outputText=opTextVal[0];
						int[] codeValue=new int[1];
						// "-1" marks an empty slot
						if(!outputText.equals("-" + "1")){
							codeValue[0]=Integer.parseInt(opTextVal[1]);
						}else{
							outputText=" ";
							codeValue[0]=0;
						}
						codes = codeValue;
					}
					++Keyboard.parseState;
				}
			}
		}

		this.hidden = a.getBoolean(12, false);
		this.hintLabel = a.getText(13);
        
        TypedArray b = res.obtainAttributes(Xml.asAttributeSet(parser), ResourceIds.Styleables.Atx_Keyboard_Key);
        alternateLabel = b.getText(0);
        this.popupLabel = a.getText(9);
		if ((this.codes == null) && !TextUtils.isEmpty(this.outputText)) {
			// Falls back to the first character's value. For example, ".com" yields code 46.
			this.codes = new int[] { this.outputText.charAt(0) };
		}

		// Extends one pixel past the right edge.
		this.hitArea.set(x, y, x + width + 1, y + height);
		a.recycle();
	    cachedHash = computeHash(this);
	}

	public void markRemoved() {
		removed = true;
	}

	/**
	 * Counts the commas after position 0, then fills the slots from tokens. The tokenizer skips
	 * empty tokens, and tokens that fail to parse leave 0. For example, "97,,98" gives [97, 98,
	 * 0], and "" gives an empty array.
	 */
	private int[] parseCodes(String codesStr) {
		int numCodes = 0;
		if (codesStr.length() > 0) {
			++numCodes;
			for (int pos = 0; (pos = codesStr.indexOf(",", pos + 1)) > 0; ++numCodes)
				;
		}
		int[] outArr = new int[numCodes];
		StringTokenizer st = new StringTokenizer(codesStr, ",");

		for (int i = 0; st.hasMoreTokens(); ++i) {
			try {
				outArr[i] = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException nfe) {
			}
		}

		return outArr;
	}

	/**
	 * Informs the key that it has been pressed, in case it needs to change its
	 * appearance or state
	 */
	public void press() {
		this.pressed = true;
	}

	/**
	 * Changes the pressed state of the key. If it is a toggle key, it will also
	 * flip its on state.
	 */
	public void release() {
		this.pressed = false;
		if (this.toggleable) {
			// Only toggleable keys flip on; for other keys, press and release leave it unchanged.
			this.on = (!this.on);
		}
	}

	/**
	 * Detects if a point falls on this key.
	 */
	public boolean isInside(int x, int y) {
		// Example: left=10 and width=20 with the left edge flag accepts x=5, because on that side
		// only x <= 30 is required.
		boolean leftEdge = (edgeFlags & 1) > 0;
		boolean rightEdge = (edgeFlags & 2) > 0;
		boolean topEdge = (edgeFlags & 4) > 0;
		boolean bottomEdge = (edgeFlags & 8) > 0;

		// Touch events just outside an anchored edge are still considered
		// a valid key touch.

		if ((x >= this.left || (leftEdge && (x <= (this.left + this.width))))
		&& (x < (this.left + this.width) || (rightEdge && (x >= this.left)))
		&&(y >= this.top || (topEdge && (y <= (this.top + this.height))))
		&&(y < (this.top + this.height) || (bottomEdge && (y >= this.top)))
		)
			return true;
		return false;
	}

			@Override
					public int hashCode() {
					return cachedHash;
			}
			@Override
			public boolean equals(Object obj) {
				return (obj instanceof Candidate) && isSameGeometry((Candidate)obj);
			}
			
			public final boolean isShift() {
				// The two codes that are treated as shift.
				return codes[0]==-1 || codes[0]==-19;
			}
			
			public final boolean isShiftKey() {
				return this.isShift();
			}
			public final boolean getSticky() {
				return this.sticky;
			}

			private static int computeHash(Candidate candicate) {
				return Arrays.hashCode(new Object[]{
						candicate.left, candicate.top, candicate.width, candicate.height });
			}
			private boolean isSameGeometry(Candidate other) {
				if (this == other)
					return true;
				return other.left == this.left && other.top == this.top
				&& other.width == this.width && other.height == this.height;
			}
    /**
     * Returns the square of the distance to the nearest edge of the key and the
     * given point. 0 if the point is inside the key.
     * @param x The x coordinate of the point
     * @param y The y coordinate of the point
     * @return The square of the distance of the point from the nearest edge of
     *         the key
     */
     public int squaredDistanceFromEdge(int x, int y) {
         final int left = this.left;
         final int right = left + width;
         final int top = this.top;
         final int bottom = top + height;
         // Clamps the point onto the rectangle. Right and bottom are inclusive here, unlike in
         // isInside. Example: for a key spanning 0..10 by 0..10, point (13, 14) clamps to (10,
         // 10), giving 9 + 16 = 25.
         final int edgeX = x < left ? left : (x > right ? right : x);
         final int edgeY = y < top ? top : (y > bottom ? bottom : y);
         final int dx = x - edgeX;
         final int dy = y - edgeY;
         return dx * dx + dy * dy;
     }
		
    /**
     * Not a spatial order. Keys with different geometry are ranked by cached hash, and 0 is
     * returned only for identical geometry.
     */
    public int compareByPosition(Candidate other) {
        int result = 0;
        
        if (isSameGeometry(other))
        	result = 0;
        //compare hash value
        else if (cachedHash>other.cachedHash)
        	result =  1;
        else result = -1;
        
        return result;
    }
}
