package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a device content provider that holds texts the run made, for the host: the sent SMS
 * (authority "sms", column "body") or the user dictionary (authority "user_dictionary", column
 * "word"). Rows are inserted with that one column; a query gets the rows of its path's table
 * ("sent", "words") in the asked columns, of which it knows that one and "_id".
 */
public final class TextProvider extends ContentProvider {

	private final List<Object[]> rows = new ArrayList<Object[]>();
	private String column;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		column = values.keySet().iterator().next();
		rows.add(new Object[] { rows.size() + 1, values.getAsString(column), uri.getLastPathSegment() });
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection, its arguments and the sort order are ignored, so every row of the table comes
		// back in insertion order, unlike the SMS and user dictionary providers, which filter and
		// sort by them.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			if (row[2].equals(uri.getLastPathSegment())) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = "_id".equals(projection[i]) ? row[0] : projection[i].equals(column) ? row[1] : null;
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
