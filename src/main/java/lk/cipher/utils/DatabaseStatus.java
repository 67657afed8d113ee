package lk.cipher.utils;

import android.database.Cursor;

/**
 * Opens the helper's database when it is built, and keeps the cursor from the last display() call.
 */
public class DatabaseStatus {

    private Cursor mCursorData;
    private final DataBaseHelper mDataBaseHelper;

    public DatabaseStatus(DataBaseHelper dbhelper, Cursor cursor){
        mDataBaseHelper = dbhelper;
        mDataBaseHelper.createDataBase();
        mDataBaseHelper.openDataBase();
        mCursorData = cursor;
    }

    // open database connection
    public void openDatabase(){
        // Despite the name, this only runs display() again; the connection is opened in the
        // constructor.
        mCursorData = mDataBaseHelper.display();
    }

    // close data base connection
    public void closeDatabase(){
        mDataBaseHelper.close();
    }
}
