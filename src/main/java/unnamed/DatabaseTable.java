package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite table, kept in a database file of its own named after it. The database is opened on
 * first use; subclasses compile their statements in prepareStatements, which runs after each
 * opening.
 */
public abstract class DatabaseTable {

    private static final int VERSION = 1;

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    protected DatabaseTable(Context context, String name) {
        helper = new SQLiteOpenHelper(context, name + ".db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(getCreateTableSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + getTableName());
                onCreate(db);
            }
        };
    }

    protected abstract String getTableName();

    protected abstract String getCreateTableSql();

    /**
     * Opens the database if it is not open.
     */
    public synchronized void ensureOpen() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
            prepareStatements();
        }
    }

    public void prepareStatements() {
    }

    protected SQLiteDatabase getDatabase() {
        ensureOpen();
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
