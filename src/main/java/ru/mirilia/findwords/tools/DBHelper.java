/*
 * Opens the app's SQLite file at schema version 2 with two tables of the same shape, records and
 * notSynced. Each row holds a score, board size, word count, language code and timestamp. Fresh
 * installs get both tables from onCreate, and an older database gains notSynced in onUpgrade.
 */
package ru.mirilia.findwords.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.StrictMode;

public class DBHelper extends SQLiteOpenHelper {

    String TAG = "DB";
    Context context;
    public DBHelper(Context context) {
        super(context, "main.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date defaults to SQLite's CURRENT_TIMESTAMP, stored as text in the same yyyy-MM-dd
        // HH:mm:ss shape that DateTools.dateToSQL writes.
        db.execSQL("create table records (" +
                "_id INTEGER PRIMARY KEY," +
                "score INTEGER NOT NULL, " +
                "date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                "size INTEGER NOT NULL," +
                "words INTEGER NOT NULL," +
                "lang TEXT NOT NULL" +
                ");");

        db.execSQL("create table notSynced (" +
                "_id INTEGER PRIMARY KEY," +
                "score INTEGER NOT NULL, " +
                "date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                "size INTEGER NOT NULL," +
                "words INTEGER NOT NULL," +
                "lang TEXT NOT NULL" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The current thread policy is saved and loosened to allow disk writes, then restored at
        // the end so the change does not carry over to later work on this thread.
        StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy writesPermitted = new StrictMode.ThreadPolicy.Builder(old).permitDiskWrites().build();
        StrictMode.setThreadPolicy(writesPermitted);
        // In practice this runs only for version 1, because SQLiteOpenHelper calls onUpgrade only
        // when the stored version is lower than the 2 passed to the constructor.
        if (oldVersion<=2)
        {
            db.execSQL("create table notSynced (" +
                    "_id INTEGER PRIMARY KEY," +
                    "score INTEGER NOT NULL, " +
                    "date DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    "size INTEGER NOT NULL," +
                    "words INTEGER NOT NULL," +
                    "lang TEXT NOT NULL" +
                    ");");
        }
        StrictMode.setThreadPolicy(old);
    }
}
