/*
 * Keeps one SQLite table of settings rows, each with a title and a url, and fills it with ten rows
 * when it is opened while empty. Callers get the shared helper from getInstance and call open to
 * get the writable database and fill it. After that they query with getDisclaimer. Both
 * addDisclaimer and getDisclaimer need open to have run first. The insert order sets each row's
 * position, and the list adapter maps positions to actions.
 */
package com.torvorix.whatsup.mActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DisclaimerDBHelper extends SQLiteOpenHelper {
    //set static variables
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "disclaimer_db";
    /**
     * url is NOT NULL, so rows without a link store an empty string.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE disclaimers (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "title VARCHAR(80) NOT NULL, url VARCHAR(255) NOT NULL);";
    public static final String TABLE_NAME = "disclaimers";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_URL = "url";

    private SQLiteDatabase database;
    /**
     * Holds the last cursor returned by getDisclaimer. Closing it is up to whoever received it.
     */
    private Cursor dbCursor;

    private static DisclaimerDBHelper instance;

    // Creates DB using context passed in or loads existing DB,
    public DisclaimerDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Creates and sets one instance of the class
    public static DisclaimerDBHelper getInstance(Context context) {
        // Built once with the first caller's context; later calls get the same helper whatever
        // context they pass.
        if (instance == null) {
            instance = new DisclaimerDBHelper(context);
        }
        return instance;
    }

    //Creates database
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //When upgrading the version, drop the old table and create the new one
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        // Dropping the table loses every row on a version change. open then finds the table empty
        // and fills it again.
        onCreate(db);
    }

    public void open() throws SQLException {
        database = this.getWritableDatabase();
        // Rows are added only when the query finds zero rows, so calling open again does not add
        // duplicates.
        if(isEmpty()){
            // Pre-filled
            String privacyURL = "https://diary-app.example/privacy-policy.pdf";
            String termsURL = "https://diary-app.example/terms-and-conditions.pdf";
            String faqsURL = "https://diary-app.example/faqs.html";
            addDisclaimer("Our privacy policy", privacyURL);
            addDisclaimer("Our terms and conditions", termsURL);
            addDisclaimer("FAQs", faqsURL);
            // From here on rows have no link; the adapter opens screens for these positions
            // instead.
            addDisclaimer("Reset PIN and log in", "");
            addDisclaimer("Name", "");
            addDisclaimer("Surname", "");
            addDisclaimer("Email", "");
            addDisclaimer("Password","");
            addDisclaimer("PIN","");
            addDisclaimer("Telephone","");
        }
    }

    public void close() {
        if (database != null) {
            database.close();
        }
        // After this, addDisclaimer and getDisclaimer need open to be called again.
        database = null;
    }

    public void addDisclaimer(String title, String url) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_URL, url);
        // insert reports a failure by returning -1 rather than by throwing.
        database.insert(TABLE_NAME, null, values);
    }

    public Cursor getDisclaimer() {
        String[] columns = {COLUMN_ID, COLUMN_TITLE,COLUMN_URL/**Use the definitions instead of the actual names*/};
        // No filter or ORDER BY is given, so every row is returned. The columns come back in the
        // listed order, which puts title at index 1 and url at index 2.
        dbCursor = database.query(TABLE_NAME, columns,null, null,null, null, null);
        return dbCursor;
    }

    public boolean isEmpty() {
        // Runs the same full query and closes that cursor at once; this also replaces dbCursor.
        Cursor cursor = getDisclaimer();
        long count = cursor.getCount();
        cursor.close();
        return (count == 0);
    }
}
