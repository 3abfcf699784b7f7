/*
 * Keeps a log of web-filtering and anti-phishing entries in one SQLite table, kept apart by
 * SOURCE_TYPE. insert2 normalizes the URL and stores enum values as ordinals. The three read
 * methods filter by source type (and, for blocked entries, by status), return newest first, and
 * copy each row's ID into the item's flags. delete2 uses those flags as the row ID, so the items
 * passed to it should come from these reads.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quanorix.ems2.core.EmsApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WebHistoryTable extends DatabaseTable {

	private WebHistoryTable(Context context, String tableName) {
		super(context, tableName);
	}

	public static WebHistoryTable create() {
		return new WebHistoryTable(ServiceLocator2.get(EmsApplication.class), "web_history");
	}

	@Override
	protected String getTableName() {
		return "web_history";
	}

	@Override
	protected String getCreateTableSql() {
		String sql = "CREATE TABLE " + this.getTableName() + "(";
		sql += "ID INTEGER PRIMARY KEY AUTOINCREMENT";
		sql += ", SOURCE_TYPE INTEGER";
		sql += ", URL TEXT NOT NULL";
		sql += ", TIME LONG";
		sql += ", CATEGORIES TEXT";
		sql += ", TYPE INTEGER";
		sql += ", USER_ACTION INTEGER";
		sql += ", RULE STRING";
		sql += ")";
		return sql;
	}

	public void insert2(WebHistoryItem whItem) {
		ensureOpen();
		ContentValues values = new ContentValues();
		String url = whItem.getUrl();
		// remove protocol
		if (url.contains("//")) {
			url = url.substring(url.indexOf("//") + 2);
		}
		// remove trailing slash
		if (url.endsWith("/")) {
			// Removes only the final slash: host/path/ becomes host/path, while host// becomes
			// host/.
			url = url.substring(0, url.lastIndexOf("/"));
		}

		// Enum values are stored as ordinals and read back by index, so reordering the constants
		// of the type or user-action enums changes what existing rows mean.
		values.put("SOURCE_TYPE", whItem.getType().ordinal());
		values.put("URL", url);
		values.put("TIME", whItem.getTimestamp());
		values.put("CATEGORIES", whItem.getDetail());
		values.put("TYPE", whItem.getStatus());
		values.put("RULE", whItem.getNote());
		values.put("USER_ACTION", whItem.getAction().ordinal());

		getDatabase().insert(getTableName(), null, values);
	}

	public void updateUserAction(WebHistoryItem whItem) {
		ensureOpen();
		ContentValues values = new ContentValues();
		values.put("USER_ACTION", whItem.getAction().ordinal());
		// Rows are matched by source type and timestamp, not by ID, so every row sharing both
		// values gets the new action.
		StringBuilder where = new StringBuilder(" ").append("SOURCE_TYPE").append(" = ? AND ").append("TIME")
				.append(" = ? ");
		getDatabase().update(getTableName(), values, where.toString(),
				new String[] { String.valueOf(whItem.getType().ordinal()), String.valueOf(whItem.getTimestamp()) });
	}

	public List<WebHistoryItem> getWebFilteringHistory() {
		ensureOpen();
		List<WebHistoryItem> result = new LinkedList<WebHistoryItem>();
		String items = selectWebFilteringQuery;

		// The source-type ordinal fills the query's only placeholder.
		Cursor cursor = getDatabase().rawQuery(items, new String[] { String.valueOf(WebHistoryItem.Type.WEB_FILTERING.ordinal()) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					WebHistoryItem whItem = new WebHistoryItem(WebHistoryItem.Type.WEB_FILTERING,
							cursor.getString(cursor.getColumnIndex("URL")),
							cursor.getLong(cursor.getColumnIndex("TIME")), cursor.getInt(cursor.getColumnIndex("TYPE")));
					// The row ID is kept in the item's flags; delete2 reads it back from there to
					// find the row.
					whItem.setFlags(cursor.getInt(cursor.getColumnIndex("ID")));
					whItem.setDetail(cursor.getString(cursor.getColumnIndex("CATEGORIES")));
					whItem.setNote(cursor.getString(cursor.getColumnIndex("RULE")));

					result.add(whItem);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Instance field initializers run when each object is constructed, so these strings are built
	 * once per table object from the constant name that getTableName returns.
	 */
	private final String selectWebFilteringQuery = "SELECT * FROM " + this.getTableName() + " WHERE "
			+ "SOURCE_TYPE" + " = ? " + " ORDER BY " + "TIME" + " DESC";

	/**
	 * Same SQL text as the web-filtering query; only the bound source type differs.
	 */
	private final String selectAntiphishingQuery = "SELECT * FROM " + this.getTableName() + " WHERE "
			+ "SOURCE_TYPE" + " = ? " + " ORDER BY " + "TIME" + " DESC";

	/**
	 * The second placeholder is compared with the TYPE column, which insert2 fills from
	 * getStatus().
	 */
	private final String selectBlockedWebQuery = "SELECT * FROM " + this.getTableName() + " WHERE "
			+ "SOURCE_TYPE" + " = ? AND " + "TYPE" + " = ? " + " ORDER BY " + "TIME" + " DESC";

	public List<WebHistoryItem> getAntiphishingHistory() {
		ensureOpen();
		List<WebHistoryItem> result = new LinkedList<WebHistoryItem>();

		Cursor cursor = getDatabase().rawQuery(selectAntiphishingQuery,
				new String[] { String.valueOf(WebHistoryItem.Type.ANTIPHISHING.ordinal()) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					WebHistoryItem whItem = new WebHistoryItem(WebHistoryItem.Type.ANTIPHISHING,
							cursor.getString(cursor.getColumnIndex("URL")),
							cursor.getLong(cursor.getColumnIndex("TIME")), cursor.getInt(cursor.getColumnIndex("TYPE")));
					whItem.setFlags(cursor.getInt(cursor.getColumnIndex("ID")));
					// Anti-phishing entries carry a user action, read back by ordinal, instead of
					// categories and rule.
					whItem.setAction(WebHistoryUserAction.values()[cursor.getInt(cursor.getColumnIndex("USER_ACTION"))]);

					result.add(whItem);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	public List<WebHistoryItem> getBlockedWebHistory() {
		List<WebHistoryItem> result = new LinkedList<WebHistoryItem>();

		ensureOpen();
		String items = selectBlockedWebQuery;

		// Selects web-filtering rows whose TYPE equals the ordinal of FilterVerdict.BLOCKED.
		Cursor cursor = getDatabase().rawQuery(items,
				new String[] { String.valueOf(WebHistoryItem.Type.WEB_FILTERING.ordinal()), String.valueOf(FilterVerdict.BLOCKED.ordinal()) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					WebHistoryItem whItem = new WebHistoryItem(WebHistoryItem.Type.WEB_FILTERING,
							cursor.getString(cursor.getColumnIndex("URL")),
							cursor.getLong(cursor.getColumnIndex("TIME")), cursor.getInt(cursor.getColumnIndex("TYPE")));
					whItem.setFlags(cursor.getInt(cursor.getColumnIndex("ID")));
					whItem.setDetail(cursor.getString(cursor.getColumnIndex("CATEGORIES")));
					whItem.setNote(cursor.getString(cursor.getColumnIndex("RULE")));

					result.add(whItem);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	public void delete2(WebHistoryItem webHistoryItem) {
		ensureOpen();
		// Deletes the row whose ID equals the item's flags; if no row matches, nothing is removed.
		getDatabase().delete(this.getTableName(), "ID = ?", new String[] { String.valueOf(webHistoryItem.getFlags()) });
	}

	/**
	 * Deletes one row per item in separate statements with no surrounding transaction; an empty
	 * list does nothing.
	 */
	public void deleteAll(final LinkedList<WebHistoryItem> list) {
		for (Iterator<WebHistoryItem> iterator = list.iterator(); iterator.hasNext();) {
			WebHistoryItem item = iterator.next();
			delete2(item);
		}
	}
}
