/*
 * Divides a width-by-height keyboard area into columns by rows of cells, and for each cell stores
 * the keys whose edges lie within 1.2 times the key radius of the cell centre. getKeysNear maps a
 * point to its cell and returns that stored array. setKeys swaps the key set and rebuilds every
 * cell.
 */
package app.core;

import android.os.Build;

import java.util.Arrays;

/**
 * Splits the keyboard into a grid of cells and keeps, for each cell, the keys
 * near the centre of that cell.
 */
public final class KeyProximityGrid {
	/** Scale applied to the key radius when searching for keys near a cell. */
	private static float scale = 1.2f;

	public KeyProximityGrid(int columnCount, int rowCount, int width, int height, int keyRadius, int keyDistanceMargin, Candidate[] clientCandidates) {
		this.columns = columnCount ;
		this.rows = rowCount ;
		cellCount = this.columns * this.rows;
		// This is an integer ceiling. For example, width 325 with 10 columns gives (10+324)/10 =
		// 33.
		cellWidth = (this.columns + width - 1) / this.columns;// ceil((double)width/columns);
		cellHeight = (this.rows + height - 1)/ this.rows;// ceil((double)height/rows);
			
		this.width = width;
		this.height = height;
		this.margin = keyDistanceMargin;
		this.radius = keyRadius;
		
		this.keys = clientCandidates;
		this.cells = new Candidate[cellCount][];
		// With a zero size the cells are never built, so each entry stays null and getKeysNear
		// returns null for an in-range point.
		if (width == 0 || height == 0){
			return;
		}
		buildCells();
	}
	
	private void buildCells() {
		final int reap = radius ;
		final Candidate[] tempkeys = keys ;

		// A key may appear in more than one cell. 
		Candidate[] dest = new Candidate[tempkeys.length];
		// For example, radius 50 gives a border of 60 and a squared threshold of 3600. Keys must
		// be strictly closer than this.
		final int borderRadius = (int)(reap * scale) ;
		final int borderRadiusSquare = borderRadius * borderRadius;
		
		int total = columns * cellWidth;
		final int outHorizSize = rows * cellHeight;
		
		for (int x = 0; x <total; x += cellWidth) {
			for (int y = 0; y < outHorizSize; y += cellHeight) {
				int count = 0;
				int cx = x + cellWidth / 2;
				int cy = y + cellHeight / 2;
				for (Candidate key : tempkeys) {
					if(key.squaredDistanceFromEdge(cx, cy) <  borderRadiusSquare)
						dest[count++] = key;
				}
				// Arrays.copyOfRange only exists from Gingerbread, so older releases copy
				// manually. Both branches trim the shared scratch array to its count.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				{
					Candidate[] updatekeysarray = new Candidate[count];
					System.arraycopy(dest, 0, updatekeysarray, 0, count);
					cells[(y / cellHeight) * columns + x/cellWidth] = updatekeysarray;
				}else
				{
					cells[(y / cellHeight) * columns + x / cellWidth] = Arrays.copyOfRange(dest, 0, count);
				}
			}
		}
	}

	/**
	 * Points outside the area return the shared empty array.
	 */
	public Candidate[] getKeysNear(int x, int y) {
		if(cells == null) {
			return EMPTY_KEYS;
		} else if (x >= 0 && x < width && y >= 0 && y < height) {
			int index = (y / cellHeight) * columns + x / cellWidth;
			if (index < cellCount) {
				return cells[index];
			}
		}
			return EMPTY_KEYS;
		
	}
	
	 
	
	private final int cellWidth;
	private final int cellHeight;
	private final int margin ;
	private final int radius ;
	
	private Candidate[] keys ; 

	private final int width;
	private final int height;
	private final int cellCount;
	private final Candidate[][] cells;
	private final static Candidate[] EMPTY_KEYS = new Candidate[0];
	private final int columns ;
	private final int rows ;


	/**
	 * Rebuilds without the zero-size check the constructor makes.
	 */
	public void setKeys(Candidate[] key) {
			
		keys = key;
		buildCells();
	}
}
