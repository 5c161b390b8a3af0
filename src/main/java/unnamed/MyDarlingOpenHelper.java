package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.cybemex.MyDarling.db.MyDarlingDB;

/**
 * Opens the one database file that every provider shares. Each provider passes its own mode; the
 * file and its tables are the same for all of them, so whichever provider opens the file first
 * creates every table.
 */
public final class MyDarlingOpenHelper extends SQLiteOpenHelper {

    public MyDarlingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, int mode) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(MyDarlingDB.MyDarling_MAINDB_CREATE);
        db.execSQL(MyDarlingDB.MyDarling_MSGDB_CREATE);
        db.execSQL(MyDarlingDB.MyDarling_PICDB_CREATE);
        db.execSQL(MyDarlingDB.MyDarling_DIARYDB_CREATE);
        db.execSQL(MyDarlingDB.MyDarling_HISTORYDB_CREATE);
        db.execSQL(MyDarlingDB.MyDarling_DAYDB_CREATE);
        db.execSQL(MyDarlingDB.MyDarling_MESSENGERDB_CREATE);
    }

    /**
     * Every CREATE statement is "IF NOT EXISTS", so running them again adds the tables an older
     * file lacks and leaves the stored rows as they are.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
