/*
 * Describes one key of a layout: its id and vId, its position and size, and a list of characters,
 * each paired with an attribute word. setKeyPosition and setCodeAttribMap fill the key after
 * construction. Until the map is set, the item count is 0 and the code and attribute getters
 * return null.
 */
package app.core;

import android.graphics.Point;

public class KeyboardKey {
    /**
     * The five character-class values, 0x10000 through 0x100000, are distinct single bits, so
     * masks for them never overlap.
     */
    public static final int KPT_KEYITEM_IS_DIGIT = 524288;
    public static final int KPT_KEYITEM_IS_LOWER = 131072;
    public static final int KPT_KEYITEM_IS_MULTITAP = 1;
    public static final int KPT_KEYITEM_IS_PRESS_HOLD = 0;
    public static final int KPT_KEYITEM_IS_PUNCT = 262144;
    public static final int KPT_KEYITEM_IS_SPACE = 1048576;
    public static final int KPT_KEYITEM_IS_UPPER = 65536;
    private int[] mAttrs;
    private char[] mCodes;
    private int mCombAttributes;
    private int mHeight;
    private int mId;
    private int mItemCount;
    private int mVId;
    private int mWidth;
    private int mX;
    private int mY;

    public KeyboardKey(int id, int vId) {
        this.mId = id;
        this.mVId = vId;
        this.mItemCount = 0;
    }

    public int getCombAttributes() {
        return this.mCombAttributes;
    }

    /**
     * Builds a new Point on each call, so changing it does not move the key.
     */
    public Point getCoordinates() {
        return new Point(this.mX, this.mY);
    }

    public int getHeight() {
        return this.mHeight;
    }

    public int getId() {
        return this.mId;
    }

    public int getItemCount() {
        return this.mItemCount;
    }

    /**
     * Returns the stored array itself, so writes through it change this key, and getKeyCodes
     * behaves the same way.
     */
    public int[] getKeyAttributes() {
        return this.mAttrs;
    }

    public char[] getKeyCodes() {
        return this.mCodes;
    }

    public int getVId() {
        return this.mVId;
    }

    public int getWidth() {
        return this.mWidth;
    }

    /**
     * Keys compare equal only when all fields, the item counts and every code and attribute match.
     */
    public boolean isEqual(KeyboardKey keyboardKey) {
        // A null argument throws NullPointerException here.
        if (this.mId != keyboardKey.mId) {
            return false;
        }
        if (this.mVId != keyboardKey.mVId) {
            return false;
        }
        if (this.mX != keyboardKey.mX) {
            return false;
        }
        if (this.mY != keyboardKey.mY) {
            return false;
        }
        if (this.mHeight != keyboardKey.mHeight) {
            return false;
        }
        if (this.mWidth != keyboardKey.mWidth) {
            return false;
        }
        // mCombAttributes is not compared. Two keys with item count 0 match without touching their
        // arrays, which may be null.
        if (this.mItemCount == keyboardKey.mItemCount) {
            for (int i = 0; i < this.mItemCount; ++i) {
                if (this.mCodes[i] != keyboardKey.mCodes[i]) {
                    return false;
                }
                if (this.mAttrs[i] == keyboardKey.mAttrs[i]) continue;
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Copies the first count entries into new arrays, so later changes to the caller's arrays do
     * not reach the key. If count is larger than either array, it throws
     * ArrayIndexOutOfBoundsException after the old map is already replaced, and mItemCount then
     * holds the entries copied so far.
     */
    public void setCodeAttribMap(char[] codes, int[] attrs, int count) {
        this.mCodes = new char[count];
        this.mAttrs = new int[count];
        this.mItemCount = 0;
        for (int i = 0; i < count; ++i) {
            this.mCodes[i] = codes[i];
            this.mAttrs[i] = attrs[i];
            ++this.mItemCount;
        }
    }

    public void setCombAttributes(int combAttributes) {
        this.mCombAttributes = combAttributes;
    }

    /**
     * Takes height before width.
     */
    public void setKeyPosition(int x, int y, int height, int width) {
        this.mX = x;
        this.mY = y;
        this.mHeight = height;
        this.mWidth = width;
    }
}
