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
        // Despite the name, this only runs display() again, in place of the cursor before it; the
        // connection is opened in the constructor.
        if (mCursorData != null) {
            mCursorData.close();
        }
        mCursorData = mDataBaseHelper.display();
    }

    // close data base connection
    public void closeDatabase(){
        if (mCursorData != null) {
            mCursorData.close();
        }
        mDataBaseHelper.close();
    }
}
