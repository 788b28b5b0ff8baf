/*
 * Holds one key's data in public fields: its position and size, its row, its index in that row and
 * a list position, two labels, key codes, popup characters or a popup resource id, an edge flag
 * and a gap.
 */
package com.priroto.adaptxt.premium;

import java.io.Serializable;

public class KeysInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while this value stays the
     * same.
     */
    static final long serialVersionUID = 0L;

    public int x;
    public int y;
    public int width;
    public int height;
    public int rowNumber;
    public int indexInRow;
    public int actualListPosition;
    public CharSequence label;
    public CharSequence label2;
    public int[] codes;
    public CharSequence popupCharacters;
    public int popupResId;
    public int edgeFlag;
    public int gap;

    /**
     * Stores every argument as given. The codes array is kept by reference, so later changes to
     * the caller's array show through here.
     */
    public KeysInfo(int x, int y, int width, int height, int rowNumber, int indexInRow, int actualListPosition, CharSequence label, CharSequence label2, int[] codes, CharSequence popupCharacters, int popupResId, int edgeFlag, int gap) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rowNumber = rowNumber;
        this.indexInRow = indexInRow;
        this.actualListPosition = actualListPosition;
        this.label = label;
        this.label2 = label2;
        this.codes = codes;
        this.popupCharacters = popupCharacters;
        this.popupResId = popupResId;
        this.edgeFlag = edgeFlag;
        this.gap = gap;
    }
}
