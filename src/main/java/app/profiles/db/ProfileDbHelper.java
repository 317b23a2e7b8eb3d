/*
 * Stores named profiles in one SQLite table whose rows hold a name, a Base64-encoded payload in
 * the base column and an is_use flag that defaults to 1. Each lookup matches rows by exact name
 * through a parameterized query on the writable database. Reads use only the first matching row,
 * while deletion removes every row with that name. Any schema version change drops and recreates
 * the table, discarding stored rows.
 */
package app.profiles.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

public class ProfileDbHelper extends SQLiteOpenHelper {

    /**
     * Zero, used both as the row-count threshold and as the is_use value that marks a profile
     * disabled.
     */
    public static final int NO_FLAGS = 0;

    public ProfileDbHelper(Context context) {
        super(context, "ProfileItem", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New rows get is_use 1 unless a value is given, so they count as enabled until set to 0.
        db.execSQL("CREATE TABLE ProfileItem(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, base BOLB, is_use INTEGER DEFAULT 1 NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done; every stored profile is lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS ProfileItem");
        db.execSQL("CREATE TABLE ProfileItem(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, base BOLB, is_use INTEGER DEFAULT 1 NOT NULL)");
    }

    public boolean deleteProfile(String name) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM ProfileItem WHERE name = ?", new String[]{name})) {
            // Checking the count first makes a missing name return false without attempting the
            // delete.
            if (cursor.getCount() > NO_FLAGS) {
                long res = db.delete("ProfileItem", "name=?", new String[]{name});
                return res != -1;
            } else {
                return false;
            }
        }
    }
    
     @SuppressLint("Range")
    public String getBase(String name) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor res = db.rawQuery("SELECT * FROM ProfileItem where name = ?", new String[]{name})) {
            if (res.moveToFirst()) {
                // The blob holds Base64 text, which is decoded and turned into a String using the
                // platform default charset.
                return new String(Base64.decode(res.getBlob(res.getColumnIndex("base")), Base64.NO_WRAP));
            }
            // With no matching row the name itself comes back, so a missing profile does not yield
            // null.
            return name;
        }
    }
    
        @SuppressLint("Range")
    public boolean isDisabled(String name) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor res = db.rawQuery("SELECT * FROM ProfileItem WHERE name = ?", new String[]{name})) {
            if (res.moveToFirst()) {
                return res.getInt(res.getColumnIndex("is_use")) == NO_FLAGS;
            }
            // A name with no row is reported as not disabled.
            return false;
        }
    }
    
    public boolean hasProfile(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM ProfileItem WHERE name = ?", new String[]{name})) {
            return cursor.getCount() > NO_FLAGS;
        }
    }
}
