/*
 * Stores one row per installed application package in an SQLite table, looked up by PACKAGE_NAME
 * rather than by the autoincrement ID. save looks a package up with findByPackageName and then
 * inserts or updates it through two statements compiled once in prepareStatements, which must have
 * run first; update only rewrites rows that already exist. saveAll and updateAll wrap those calls
 * in a single transaction. Both read paths turn cursor rows into InstalledApp objects through
 * readRows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsTable extends DatabaseTable {
	/**
	 * Compiled in prepareStatements and reused by every executeUpdate call; its bindings are
	 * cleared before each use, so values from a previous app never carry over.
	 */
	private SQLiteStatement updateStatement;
	/**
	 * Insert counterpart of updateStatement, reused the same way by executeInsert.
	 */
	private SQLiteStatement insertStatement;

	public InstalledAppsTable(Context context, String tableName) {
		super(context, tableName);
	}

	/**
	 * Builds the table on the application context taken from ServiceLocator2, using the same name
	 * that getTableName returns.
	 */
	public static InstalledAppsTable create() {
		return new InstalledAppsTable(ServiceLocator2.get(EmsApplication.class),
				"installed_applications");
	}

	@Override
	protected String getTableName() {
		return "installed_applications";
	}

	@Override
	public void prepareStatements() {
		super.prepareStatements();
		this.insertStatement = this.getDatabase()
				.compileStatement("INSERT INTO " + this.getTableName()
						+ " (PACKAGE_NAME, APP_NAME, FILE_NAME, PERMISSION_CATEGORY, UNRESOLVED_PERMISSION_CATEGORY, FLAGS) VALUES ( ?, ?, ?, ?, ?, ?)");
		// Parameters 1 to 6 set every column, including PACKAGE_NAME itself, and parameter 7 picks
		// the row, so the same package name is bound in both places.
		this.updateStatement = this.getDatabase()
				.compileStatement("UPDATE "
						+ this.getTableName()
						+ " SET PACKAGE_NAME=?, APP_NAME=?, FILE_NAME=?, PERMISSION_CATEGORY=?, UNRESOLVED_PERMISSION_CATEGORY=?, FLAGS=? WHERE PACKAGE_NAME =?");
	}

	@Override
	protected String getCreateTableSql() {
		String sql = "CREATE TABLE " + this.getTableName() + "(";
		sql += "ID INTEGER PRIMARY KEY AUTOINCREMENT";
		sql += ", PACKAGE_NAME TEXT NOT NULL";
		sql += ", APP_NAME TEXT NOT NULL";
		sql += ", FILE_NAME TEXT";
		sql += ", PERMISSION_CATEGORY INTEGER";
		sql += ", UNRESOLVED_PERMISSION_CATEGORY INTEGER";
		sql += ", FLAGS INTEGER";
		sql += ")";
		return sql;
	}

	/**
	 * Works as an upsert by package name: the result is true after any update, or after an insert
	 * whose row ID is not -1.
	 */
	public boolean save(InstalledApp object) {
		ensureOpen();
		boolean result = false;

		InstalledApp oldObjectVersion = findByPackageName(object.getPackageName());
		if (oldObjectVersion == null) {
			result = executeInsert(object);
		} else {
			result = executeUpdate(object);
		}

		return result;
	}

	/**
	 * Returns true if at least one save returned true, so an empty list gives false and saves
	 * returning false, true, false give true. If any save throws, the transaction ends without
	 * being marked successful and every row written by this call is rolled back.
	 */
	public boolean saveAll(List<InstalledApp> list) {
		getDatabase().beginTransaction();
		boolean result = false;
		try {
			for (InstalledApp object : list) {
				result = save(object) ? true : result;
			}
			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return result;
	}

	/**
	 * Unlike save, a package with no row yet is not inserted, and the result is false.
	 */
	public boolean update(InstalledApp object) {
		ensureOpen();
		boolean result = false;

		InstalledApp oldObjectVersion = findByPackageName(object.getPackageName());
		if (oldObjectVersion == null) {
			result = false;
		} else {
			result = executeUpdate(object);
		}

		return result;
	}

	private boolean executeUpdate(InstalledApp object) {
		boolean result = true;
		// Cleared first so that a null string field, whose bind is skipped below, goes in as NULL
		// instead of the previous app's value.
		this.updateStatement.clearBindings();

		if (object.getPackageName() != null) {
			this.updateStatement.bindString(1, object.getPackageName());
		}
		if (object.getAppName() != null) {
			this.updateStatement.bindString(2, object.getAppName());
		}
		if (object.getFileName() != null) {
			this.updateStatement.bindString(3, object.getFileName());
		}
		this.updateStatement.bindLong(4, object.getPermissionCategory());
		this.updateStatement.bindLong(5, object.getUnresolvedPermissionCategory());
		this.updateStatement.bindLong(6, object.getFlags());
		// Where clause
		this.updateStatement.bindString(7, object.getPackageName());

		// execute() reports no count of affected rows, so the result stays true whether or not a
		// row matched.
		this.updateStatement.execute();

		return result;
	}

	private boolean executeInsert(InstalledApp object) {
		boolean result = true;
		this.insertStatement.clearBindings();

		if (object.getPackageName() != null) {
			this.insertStatement.bindString(1, object.getPackageName());
		}
		if (object.getAppName() != null) {
			this.insertStatement.bindString(2, object.getAppName());
		}
		if (object.getFileName() != null) {
			this.insertStatement.bindString(3, object.getFileName());
		}
		this.insertStatement.bindLong(4, object.getPermissionCategory());
		this.insertStatement.bindLong(5, object.getUnresolvedPermissionCategory());
		this.insertStatement.bindLong(6, object.getFlags());
		long iReceipt = this.insertStatement.executeInsert();
		// executeInsert returns the new row ID, or -1 when no row was inserted.
		result = (iReceipt == -1) ? false : true;

		return result;
	}

	/**
	 * Same aggregation and rollback as saveAll, but through update, so packages without a row are
	 * skipped and count as false.
	 */
	public boolean updateAll(List<InstalledApp> list) {
		getDatabase().beginTransaction();
		boolean result = false;
		try {
			for (InstalledApp object : list) {
				result = update(object) ? true : result;
			}
			getDatabase().setTransactionSuccessful();
		} finally {
			getDatabase().endTransaction();
		}
		return result;
	}

	public InstalledApp findByPackageName(String id) {
		ensureOpen();
		String query = "SELECT  PACKAGE_NAME, APP_NAME, FILE_NAME, PERMISSION_CATEGORY, UNRESOLVED_PERMISSION_CATEGORY, FLAGS FROM "
				+ this.getTableName() + " WHERE PACKAGE_NAME=?";
		// The package name is bound as a query argument, not spliced into the SQL.
		Cursor cursor = getDatabase().rawQuery(query, new String[] { id });
		List<InstalledApp> list = readRows(cursor);
		cursor.close();

		// Only the first matching row is returned; null when none matched.
		return (list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * Reads columns by name, so it depends on the SELECT naming all six columns, not on their
	 * order. An empty cursor yields an empty list, and the cursor is left open for the caller to
	 * close.
	 */
	private List<InstalledApp> readRows(Cursor cursor) {
		List<InstalledApp> list = new ArrayList<InstalledApp>();

		String packageName;
		String appName;
		String fileName;
		int permissionCat;
		int flags;
		int unresolved;

		if (cursor.moveToFirst()) {
			do {
				packageName = cursor.getString(cursor.getColumnIndex("PACKAGE_NAME"));
				appName = cursor.getString(cursor.getColumnIndex("APP_NAME"));
				fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
				permissionCat = cursor.getInt(cursor.getColumnIndex("PERMISSION_CATEGORY"));
				unresolved = cursor.getInt(cursor.getColumnIndex("UNRESOLVED_PERMISSION_CATEGORY"));
				flags = cursor.getInt(cursor.getColumnIndex("FLAGS"));

				// The constructor takes app name, file name, package name, flags and permission
				// category in that order, which differs from the column order; the unresolved
				// category has no constructor slot and is set afterwards.
				InstalledApp object = new InstalledApp(appName, fileName, packageName, flags, permissionCat);
				object.setUnresolvedPermissionCategory(unresolved);

				list.add(object);
			} while (cursor.moveToNext());
		}
		return list;
	}

	/**
	 * Removes every row of the package.
	 */
	public boolean delete(String packageName) {
		ensureOpen();
		return getDatabase().delete(this.getTableName(), "PACKAGE_NAME=?", new String[] { packageName }) > 0;
	}

	public List<InstalledApp> getAll() {
		ensureOpen();
		// Returns every row, sorted by APP_NAME ascending.
		String query = "SELECT  PACKAGE_NAME, APP_NAME, FILE_NAME, PERMISSION_CATEGORY, UNRESOLVED_PERMISSION_CATEGORY, FLAGS FROM "
				+ this.getTableName() + " ORDER BY APP_NAME ASC";
		Cursor cursor = getDatabase().rawQuery(query, null);
		List<InstalledApp> list = readRows(cursor);
		cursor.close();
		return list;
	}

}
