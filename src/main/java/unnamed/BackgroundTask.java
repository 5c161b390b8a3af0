/*
 * Runs one of nine database jobs on a worker thread, chosen by an integer code given at
 * construction. The jobs load the diary list, back up or restore diaries and D-days through a
 * separate SQLite file, delete all or selected rows, or hold the intro screen before the main
 * screen starts. The caller builds the thread with a code and the screen object that branch
 * expects as payload, then starts it, and run casts the payload to that type. Each branch reads or
 * writes through the content providers and updates fields and the progress dialog on the payload.
 * Branches other than the intro delay report outcomes by posting runnables to the payload's
 * handler, so result handling runs there rather than on this thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.cybemex.MyDarling.ActivityUnknownErrorTask;
import org.cybemex.MyDarling.DbCloseErrorTask;
import org.cybemex.MyDarling.DbUnknownErrorRunnable;
import org.cybemex.MyDarling.DeleteCompleteRunnable;
import org.cybemex.MyDarling.DeleteCompleteTask;
import org.cybemex.MyDarling.DiaryDbErrorNotifier;
import org.cybemex.MyDarling.DiaryDbErrorRunnable;
import org.cybemex.MyDarling.DiaryDeleteCompleteRunnable;
import org.cybemex.MyDarling.DiaryItemAdapter;
import org.cybemex.MyDarling.DiaryList;
import org.cybemex.MyDarling.DiaryListRefresher;
import org.cybemex.MyDarling.DiaryMissingRunnable;
import org.cybemex.MyDarling.DiarySettingRestoreSuccessRunnable;
import org.cybemex.MyDarling.DiarySdcardNotFoundRunnable;
import org.cybemex.MyDarling.DiarySetting;
import org.cybemex.MyDarling.DiarySettingNoDiaryRunnable;
import org.cybemex.MyDarling.Diary_Info;
import org.cybemex.MyDarling.LovedayBackupMissingRunnable;
import org.cybemex.MyDarling.LovedayDbErrorCloseRunnable;
import org.cybemex.MyDarling.LovedayDbErrorRunnable;
import org.cybemex.MyDarling.LovedayNoDdayRunnable;
import org.cybemex.MyDarling.RestoreDiarySuccessRunnable;
import org.cybemex.MyDarling.LovedaySdcardMissingRunnable;
import org.cybemex.MyDarling.MyDarlingCommon;
import org.cybemex.MyDarling.MyDarlingDiary_DeleteList;
import org.cybemex.MyDarling.MyDarlingIntro;
import org.cybemex.MyDarling.MyDarlingLoveday;
import org.cybemex.MyDarling.MyDarlingLoveday_DeleteList;
import org.cybemex.MyDarling.NoBackupRunnable;
import org.cybemex.MyDarling.NoDdayTask;
import org.cybemex.MyDarling.R;
import org.cybemex.MyDarling.SdcardNotFoundRunnable;
import org.cybemex.MyDarling.SdcardNotFoundTask;
import org.cybemex.MyDarling.UnknownErrorTask;
import org.cybemex.MyDarling.UpdateWorker;
import org.cybemex.MyDarling.db.MyDarlingDB;
import org.cybemex.MyDarling.db.MyDarlingProvider_Day;
import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

/**
 * Worker thread for a single job: construct it with a task code and payload, then start it. Both
 * fields are final and set once, so run always sees the values given at construction.
 */
public final class BackgroundTask
extends Thread {
    /**
     * Branch selector for run: codes 0 to 8 each pick one job, and any other value makes run
     * return without doing anything.
     */
    public final int taskType;
    /**
     * Screen object the chosen branch works on. Its required type depends on taskType: 0
     * DiaryList, 1 DiarySetting, 2 and 3 ConfirmClickListener, 4 MyDarlingDiary_DeleteList, 5
     * MyDarlingIntro, 6 ActivityTarget, 7 MyDarlingLoveday, 8 MyDarlingLoveday_DeleteList. A
     * mismatch throws ClassCastException inside run, on this thread.
     */
    public final Object payload;

    public BackgroundTask(int n, Object object) {
        this.taskType = n;
        this.payload = object;
    }

    /**
     * Runs on the new thread once start is called; calling run directly would do all the database
     * work on the caller's thread instead.
     */
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Load the diary list for the selected range (starred, whole year or custom range)
                DiaryList diaryList = (DiaryList) this.payload;
                // The list is replaced before querying, so entries from an earlier load never mix
                // in; it stays empty if the query returns no cursor.
                diaryList.mDiaryItem = new ArrayList<>();
                int count = 0;
                Cursor cursor;
                // from and to act as a mode switch: both 1 means starred entries only, both 0
                // means a whole calendar year taken from diaryList.year, and anything else is an
                // explicit millisecond range. All three modes sort by date descending, newest
                // first.
                if (diaryList.from == 1L && diaryList.to == 1L) {
                    cursor = diaryList.getActivity().getContentResolver()
                            .query(MyDarlingProvider_Diary.CONTENT_URI, null, "star =?", new String[]{"1"},
                            "date desc");
                } else if (diaryList.from == 0L && diaryList.to == 0L) {
                    // In local time the range runs from 1 January 00:00:00.000 to 31 December
                    // 23:59:59.000.
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.set(Calendar.YEAR, diaryList.year);
                    startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    startCalendar.set(Calendar.MILLISECOND, 0);
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.set(Calendar.YEAR, diaryList.year);
                    endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
                    // The month is set to December before this lookup, so the maximum is
                    // December's last day rather than the last day of the current month.
                    endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.SECOND, 59);
                    endCalendar.set(Calendar.MILLISECOND, 0);
                    // Stored on the list so the computed year bounds stay available after the
                    // load, not only for this query.
                    diaryList.selectedStart = startCalendar.getTimeInMillis();
                    diaryList.selectedEnd = endCalendar.getTimeInMillis();
                    cursor = diaryList.getActivity().getContentResolver()
                            .query(MyDarlingProvider_Diary.CONTENT_URI, null, "date between ? and ?",
                            new String[]{Long.toString(diaryList.selectedStart), Long.toString(diaryList.selectedEnd)},
                            "date desc");
                } else {
                    // Bounds go in as bound arguments, and between includes both ends, so rows
                    // dated exactly at from or to are listed.
                    cursor = diaryList.getActivity().getContentResolver()
                            .query(MyDarlingProvider_Diary.CONTENT_URI, null, "date between ? and ?",
                            new String[]{Long.toString(diaryList.from), Long.toString(diaryList.to)}, "date desc");
                }
                if (cursor != null) {
                    // Count of diary rows, not list entries: in year view the month headers added
                    // below make the list longer than this. The count stays 0 when the cursor is
                    // null.
                    count = cursor.getCount();
                    if (count > 0) {
                        cursor.moveToFirst();
                        // lastYear and lastMonth start at 0 so the first row always gets a header.
                        // position is where the next entry goes in the list, while index numbers
                        // diary rows only.
                        int lastYear = 0;
                        int lastMonth = 0;
                        int position = 0;
                        int index = 0;
                        do {
                            // Columns are read by position, so the provider must return _id, then
                            // location, star, body, date and rev1 to rev4 in that order. This is
                            // the same order the backup and restore branches use.
                            int id = cursor.getInt(0);
                            String location = cursor.getString(1);
                            String star = cursor.getString(2);
                            String body = cursor.getString(3);
                            Long date = cursor.getLong(4);
                            String rev1 = cursor.getString(5);
                            String rev2 = cursor.getString(6);
                            Long rev3 = cursor.getLong(7);
                            Long rev4 = cursor.getLong(8);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(date);
                            // In year view, insert a month header entry whenever the month changes
                            if (diaryList.from == 0L && diaryList.to == 0L
                                    && (lastYear == 0 && lastMonth == 0 || lastYear != calendar.get(Calendar.YEAR)
                                    || lastMonth != calendar.get(Calendar.MONTH))) {
                                // Trace for rows a and b in one month and c in the month before,
                                // newest first: header at 0, a at 1 with index 0, b at 2 with
                                // index 1, header at 3, c at 4 with index 2. Headers carry -1 for
                                // index and id plus the row's own date, which sets them apart from
                                // data entries.
                                Diary_Info header = new Diary_Info(-1, -1, -1L, "0", "0", "0", date, "0", "0", -1L,
                                        -1L, null);
                                diaryList.mDiaryItem.add(position, header);
                                lastYear = calendar.get(Calendar.YEAR);
                                lastMonth = calendar.get(Calendar.MONTH);
                                position++;
                            }
                            // index counts diary rows only, while position also counts headers, so
                            // the two differ by the number of headers inserted so far.
                            Diary_Info info = new Diary_Info(index, id, diaryList.anniversary, location, star, body,
                                    date, rev1, rev2, rev3, rev4, null);
                            diaryList.mDiaryItem.add(position, info);
                            position++;
                            index++;
                        } while (cursor.moveToNext());
                    }
                    // The adapter is rebuilt only when a cursor came back. On a null cursor the
                    // list stays empty and any previous adapter stays on diaryList.
                    diaryList.mItemAdapter = new DiaryItemAdapter(diaryList.getActivity(), R.layout.diary_listitem,
                            diaryList.mDiaryItem, diaryList.theme, diaryList.from, diaryList.to);
                    cursor.close();
                }
                // Posted in every outcome, including a null cursor, so the handler's side always
                // receives the diary row count.
                diaryList.handler.post(new DiaryListRefresher(this, count));
                return;
            }
            case 1: {
                // Restore diaries from the backup database file
                boolean mounted = Environment.getExternalStorageState().contentEquals("mounted");
                DiarySetting setting = (DiarySetting) this.payload;
                if (!mounted) {
                    setting.handler.post(new SdcardNotFoundRunnable(this));
                } else {
                    File externalFilesDir;
                    // From API 29 the backup file lives in the app's own external files directory;
                    // older releases use the root of shared external storage.
                    if (Build.VERSION.SDK_INT >= 29) {
                        externalFilesDir = setting.getActivity().getExternalFilesDir(null);
                    } else {
                        externalFilesDir = Environment.getExternalStorageDirectory();
                    }
                    String path;
                    // A null directory leaves path null and skips the existence check, so the open
                    // below is attempted with a null path and its outcome decides the reply.
                    if (externalFilesDir != null) {
                        File file = new File(externalFilesDir.getAbsolutePath() + "/MyDarling_BackupDiaries.db");
                        path = externalFilesDir.getAbsolutePath() + "/MyDarling_BackupDiaries.db";
                        // A missing file ends the task here, before anything is opened or deleted.
                        if (!file.exists()) {
                            setting.handler.post(new NoBackupRunnable(this));
                            return;
                        }
                    } else {
                        path = null;
                    }
                    SQLiteDatabase database;
                    try {
                        // Mode 0 is MODE_PRIVATE. Opening also creates an empty file when none
                        // exists, which is why the existence check has to come first.
                        database = setting.getActivity().openOrCreateDatabase(path, 0, null);
                    } catch (Exception exception) {
                        // A failure to open is passed on with the exception and code 7. The other
                        // open sites use 8, 12 and 13, so each operation's failures can be told
                        // apart.
                        setting.handler.post(new ErrorPost(7, this, exception));
                        return;
                    }
                    // A null database posts progress result 0; the success path posts 1 through
                    // the same type.
                    if (database == null) {
                        setting.handler.post(new ProgressPost(this, 0));
                    } else {
                        Cursor cursor;
                        try {
                            // Reads every column of every row in the backup table. If the file has
                            // no MyDarlingDiary table, SQLite throws and the catch below handles
                            // it.
                            cursor = database.query("MyDarlingDiary", null, null, null, null, null, null);
                        } catch (Exception exception) {
                            // The open database is handed to the posted runnable and is not closed
                            // here.
                            setting.handler.post(new DiaryDbErrorRunnable(this, database));
                            return;
                        }
                        if (cursor == null) {
                            setting.handler.post(new DiaryDbErrorNotifier(this, database));
                        } else {
                            // operationType is reused here as the number of backup rows, and it
                            // sizes the progress dialog below.
                            setting.operationType = cursor.getCount();
                            // An empty backup leaves the current diaries untouched and closes both
                            // handles.
                            if (setting.operationType < 1) {
                                setting.handler.post(new DiarySettingNoDiaryRunnable(this));
                                database.close();
                                cursor.close();
                            } else {
                                // Current diaries are deleted only once the backup has rows. The
                                // old rows are already gone if a later insert throws.
                                setting.getActivity().getContentResolver()
                                        .delete(MyDarlingProvider_Diary.CONTENT_URI, null, null);
                                // setMax and setProgress are called from this worker thread.
                                // Progress counts from 1, so with 20 rows the dialog shows 1 of 20
                                // after the first insert and 20 of 20 after the last.
                                setting.progressDialog.setMax(setting.operationType);
                                try {
                                    if (cursor.moveToFirst()) {
                                        int progress = 1;
                                        do {
                                            // Column 0, the backup row's id, is not copied, so ids
                                            // come from the insert. The image at column 9 is
                                            // copied as a blob.
                                            ContentValues contentValues = new ContentValues();
                                            setting.progressDialog.setProgress(progress);
                                            contentValues.put("location", cursor.getString(1));
                                            contentValues.put("star", cursor.getString(2));
                                            contentValues.put("body", cursor.getString(3));
                                            contentValues.put("date", Long.valueOf(cursor.getLong(4)));
                                            contentValues.put("rev1", cursor.getString(5));
                                            contentValues.put("rev2", cursor.getString(6));
                                            contentValues.put("rev3", Long.valueOf(cursor.getLong(7)));
                                            contentValues.put("rev4", Long.valueOf(cursor.getLong(8)));
                                            contentValues.put("image", cursor.getBlob(9));
                                            setting.getActivity().getContentResolver()
                                                    .insert(MyDarlingProvider_Diary.CONTENT_URI, contentValues);
                                            progress++;
                                        } while (cursor.moveToNext());
                                    }
                                } finally {
                                    // The cursor is closed even if an insert throws. The database
                                    // is not closed in that case, and the exception leaves run
                                    // without posting anything.
                                    cursor.close();
                                }
                                // Success is posted before the database is closed, followed by
                                // progress result 1.
                                setting.handler.post(new DiarySettingRestoreSuccessRunnable(this));
                                database.close();
                                setting.handler.post(new ProgressPost(this, 1));
                                // setPackage limits delivery of this broadcast to receivers in
                                // that package.
                                Intent intent = new Intent("org.cybemex.MyDaring.allupdatewidget");
                                intent.setPackage("org.cybemex.MyDarling");
                                setting.getActivity().sendBroadcast(intent);
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                // Delete all diaries
                ConfirmClickListener holder = (ConfirmClickListener) this.payload;
                // Removes every diary row with no selection. The payload only supplies the screen
                // used to reach the content resolver and handler.
                holder.setting.getActivity().getContentResolver().delete(MyDarlingProvider_Diary.CONTENT_URI, null, null);
                holder.setting.handler.post(new DeleteCompleteTask(this));
                return;
            }
            case 3: {
                // Back up diaries into the backup database file
                boolean mounted = Environment.getExternalStorageState().contentEquals("mounted");
                ConfirmClickListener holder = (ConfirmClickListener) this.payload;
                if (!mounted) {
                    holder.setting.handler.post(new SdcardNotFoundTask(this));
                } else {
                    // A pre-count runs before the file is opened, so when there is no cursor or no
                    // rows the task ends without touching an existing backup file.
                    ContentResolver contentResolver = holder.setting.getActivity().getContentResolver();
                    Uri uri = MyDarlingProvider_Diary.CONTENT_URI;
                    Cursor cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor == null) {
                        holder.setting.handler.post(new ActivityUnknownErrorTask(this));
                    } else {
                        holder.setting.operationType = cursor.getCount();
                        // Closed right after counting; a second query below reads the rows again.
                        cursor.close();
                        if (holder.setting.operationType < 1) {
                            holder.setting.handler.post(new DiaryMissingRunnable(this));
                        } else {
                            holder.setting.progressDialog.setMax(holder.setting.operationType);
                            File externalFilesDir;
                            if (Build.VERSION.SDK_INT >= 29) {
                                externalFilesDir = holder.setting.getActivity().getExternalFilesDir(null);
                            } else {
                                externalFilesDir = Environment.getExternalStorageDirectory();
                            }
                            String path;
                            if (externalFilesDir != null) {
                                path = externalFilesDir.getAbsolutePath() + "/MyDarling_BackupDiaries.db";
                            } else {
                                path = null;
                            }
                            SQLiteDatabase database;
                            try {
                                // Opening with this path creates the file when it is absent, so
                                // the same call serves both the first backup and later ones.
                                database = holder.setting.getActivity().openOrCreateDatabase(path, 0, null);
                            } catch (Exception exception) {
                                holder.setting.handler.post(new ErrorPost(8, this, exception));
                                return;
                            }
                            if (database == null) {
                                holder.setting.handler.post(new RestoreProgressPost(this, 0));
                            } else {
                                // Dropping and recreating the table makes the file hold only the
                                // current rows, replacing any earlier backup. This happens before
                                // the second query, so if that query returns null the file keeps
                                // an empty table.
                                database.execSQL("DROP TABLE IF EXISTS MyDarlingDiary");
                                database.execSQL(MyDarlingDB.MyDarling_DIARYDB_CREATE);
                                // A second full query is used for the copy, so rows added or
                                // removed since the count can make the number copied differ from
                                // the dialog's maximum.
                                Cursor diaryCursor = holder.setting.getActivity().getContentResolver()
                                        .query(uri, null, null, null, null);
                                if (diaryCursor == null) {
                                    // The open database goes to the posted runnable and is not
                                    // closed here.
                                    holder.setting.handler.post(new DbUnknownErrorRunnable(this, database));
                                } else {
                                    try {
                                        if (diaryCursor.moveToFirst()) {
                                            int progress = 1;
                                            do {
                                                holder.setting.progressDialog.setProgress(progress);
                                                // Bound arguments carry the text and blob values
                                                // outside the SQL string. Provider columns 1 to 9
                                                // map in order to the nine named columns, and the
                                                // source _id is left out.
                                                database.execSQL("insert into MyDarlingDiary (location,star,body,date,rev1,rev2,rev3,rev4,image) values (?,?,?,?,?,?,?,?,?)",
                                                        new Object[]{diaryCursor.getString(1), diaryCursor.getString(2),
                                                        diaryCursor.getString(3), Long.valueOf(diaryCursor.getLong(4)),
                                                        diaryCursor.getString(5), diaryCursor.getString(6),
                                                        Long.valueOf(diaryCursor.getLong(7)),
                                                        Long.valueOf(diaryCursor.getLong(8)), diaryCursor.getBlob(9)});
                                                progress++;
                                            } while (diaryCursor.moveToNext());
                                        }
                                    } finally {
                                        diaryCursor.close();
                                    }
                                    // Called only after every row is written and the cursor
                                    // closed, and before the database is closed.
                                    MyDarlingCommon.startFileMediaScan(holder.setting.getActivity(), path);
                                    database.close();
                                    // Posted after the database is closed; result 1 marks success
                                    // and 0 marks a null database.
                                    holder.setting.handler.post(new RestoreProgressPost(this, 1));
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 4: {
                // Delete all diaries in the current range, or only the selected ones
                MyDarlingDiary_DeleteList deleteList = (MyDarlingDiary_DeleteList) this.payload;
                // Select-all deletes by range mode: both 1 deletes starred diaries, both 0 deletes
                // every diary with no date filter, and anything else deletes within the inclusive
                // range.
                if (deleteList.selectAllCheckBox.isChecked()) {
                    if (deleteList.fromTime == 1L && deleteList.toTime == 1L) {
                        deleteList.getContentResolver()
                                .delete(MyDarlingProvider_Diary.CONTENT_URI, "star =?", new String[]{"1"});
                    } else if (deleteList.fromTime == 0L && deleteList.toTime == 0L) {
                        deleteList.getContentResolver().delete(MyDarlingProvider_Diary.CONTENT_URI, null, null);
                    } else {
                        deleteList.getContentResolver()
                                .delete(MyDarlingProvider_Diary.CONTENT_URI, "date between ? and ?",
                                new String[]{Long.toString(deleteList.fromTime), Long.toString(deleteList.toTime)});
                    }
                } else {
                    String ids;
                    // ids starts empty for a non-empty selection and null otherwise, so an empty
                    // selection skips the delete but still posts completion.
                    if (deleteList.items.size() > 0) {
                        ids = "";
                    } else {
                        ids = null;
                    }
                    // A comma follows every id but the last: selected ids 5, 9 and 12 build
                    // "5,9,12", giving the where clause "_id IN (5,9,12)" with no bound arguments.
                    for (int i = 0; i < deleteList.items.size(); i++) {
                        ids = StringHelper.newBuilder(ids).append(deleteList.items.get(i)).toString();
                        if (i < deleteList.items.size() - 1) {
                            ids = SeparatorHelper.concat(ids, ",");
                        }
                    }
                    if (ids != null) {
                        deleteList.getContentResolver()
                                .delete(MyDarlingProvider_Diary.CONTENT_URI, StringHelper.concat("_id IN (", ids, ")"), null);
                    }
                }
                // Posted in every path, whether or not any row was deleted.
                deleteList.handler.post(new DiaryDeleteCompleteRunnable(this));
                return;
            }
            case 5: {
                // Show the intro screen for a while before starting the main screen
                try {
                    // Holds the intro for 3000 ms on this worker thread, not the thread that
                    // started it.
                    Thread.sleep(3000L);
                } catch (InterruptedException interruptedException) {
                    // An interrupt ends the wait early; the stack trace is printed and the main
                    // screen still starts.
                    interruptedException.printStackTrace();
                }
                ((MyDarlingIntro) this.payload).StartMain();
                return;
            }
            case 6: {
                // Back up D-days into the backup database file
                boolean mounted = Environment.getExternalStorageState().contentEquals("mounted");
                // The screen is reached through holder.loveday. The steps follow the diary backup
                // but use the D-day provider and a separate backup file.
                ActivityTarget holder = (ActivityTarget) this.payload;
                if (!mounted) {
                    holder.loveday.handler.post(new DiarySdcardNotFoundRunnable(this));
                } else {
                    ContentResolver contentResolver = holder.loveday.getContentResolver();
                    Uri uri = MyDarlingProvider_Day.CONTENT_URI;
                    Cursor cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor == null) {
                        holder.loveday.handler.post(new UnknownErrorTask(this));
                    } else {
                        // mDialogMaxCount holds the row count, used both for the empty check and
                        // as the progress maximum.
                        holder.loveday.mDialogMaxCount = cursor.getCount();
                        cursor.close();
                        if (holder.loveday.mDialogMaxCount < 1) {
                            holder.loveday.handler.post(new NoDdayTask(this));
                        } else {
                            holder.loveday.progressDialog.setMax(holder.loveday.mDialogMaxCount);
                            File externalFilesDir;
                            if (Build.VERSION.SDK_INT >= 29) {
                                externalFilesDir = holder.loveday.getExternalFilesDir(null);
                            } else {
                                externalFilesDir = Environment.getExternalStorageDirectory();
                            }
                            String path;
                            if (externalFilesDir != null) {
                                path = externalFilesDir.getAbsolutePath() + "/MyDarling_BackupDdays.db";
                            } else {
                                path = null;
                            }
                            SQLiteDatabase database;
                            try {
                                database = holder.loveday.openOrCreateDatabase(path, 0, null);
                            } catch (Exception exception) {
                                holder.loveday.handler.post(new ErrorPost(12, this, exception));
                                return;
                            }
                            // A null database posts result 0; the success path posts 1 through the
                            // same type.
                            if (database == null) {
                                holder.loveday.handler.post(new DdayProgressPost(this, 0));
                            } else {
                                // Same drop and recreate as the diary backup, so the D-day file
                                // holds only the current rows.
                                database.execSQL("DROP TABLE IF EXISTS MyDarlingDay");
                                database.execSQL(MyDarlingDB.MyDarling_DAYDB_CREATE);
                                Cursor dayCursor = holder.loveday.getContentResolver().query(uri, null, null, null, null);
                                if (dayCursor == null) {
                                    // The open database goes to the posted runnable and is not
                                    // closed here.
                                    holder.loveday.handler.post(new DbCloseErrorTask(this, database));
                                } else {
                                    try {
                                        if (dayCursor.moveToFirst()) {
                                            int progress = 1;
                                            do {
                                                holder.loveday.progressDialog.setProgress(progress);
                                                // Provider columns 1 to 7 map in order to daytext,
                                                // imagenum, date and rev1 to rev4. imagenum, date,
                                                // rev3 and rev4 are read as longs, and _id is not
                                                // copied.
                                                database.execSQL("insert into MyDarlingDay (daytext,imagenum,date,rev1,rev2,rev3,rev4) values (?,?,?,?,?,?,?)",
                                                        new Object[]{dayCursor.getString(1),
                                                        Long.valueOf(dayCursor.getLong(2)),
                                                        Long.valueOf(dayCursor.getLong(3)), dayCursor.getString(4),
                                                        dayCursor.getString(5), Long.valueOf(dayCursor.getLong(6)),
                                                        Long.valueOf(dayCursor.getLong(7))});
                                                progress++;
                                            } while (dayCursor.moveToNext());
                                        }
                                    } finally {
                                        dayCursor.close();
                                    }
                                    // Runs after all rows are written and the cursor closed,
                                    // before the database is closed.
                                    MyDarlingCommon.startFileMediaScan(holder.loveday, path);
                                    database.close();
                                    holder.loveday.handler.post(new DdayProgressPost(this, 1));
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 7: {
                // Restore D-days from the backup database file
                boolean mounted = Environment.getExternalStorageState().contentEquals("mounted");
                // Unlike the D-day backup, the payload here is the screen itself rather than a
                // holder.
                MyDarlingLoveday loveday = (MyDarlingLoveday) this.payload;
                if (!mounted) {
                    loveday.handler.post(new LovedaySdcardMissingRunnable(this));
                } else {
                    File externalFilesDir;
                    if (Build.VERSION.SDK_INT >= 29) {
                        externalFilesDir = loveday.getExternalFilesDir(null);
                    } else {
                        externalFilesDir = Environment.getExternalStorageDirectory();
                    }
                    String path;
                    if (externalFilesDir != null) {
                        File file = new File(externalFilesDir.getAbsolutePath() + "/MyDarling_BackupDdays.db");
                        path = externalFilesDir.getAbsolutePath() + "/MyDarling_BackupDdays.db";
                        // A missing file ends the restore before anything is opened or deleted.
                        if (!file.exists()) {
                            loveday.handler.post(new LovedayBackupMissingRunnable(this));
                            return;
                        }
                    } else {
                        path = null;
                    }
                    SQLiteDatabase database;
                    try {
                        database = loveday.openOrCreateDatabase(path, 0, null);
                    } catch (Exception exception) {
                        loveday.handler.post(new ErrorPost(13, this, exception));
                        return;
                    }
                    if (database == null) {
                        loveday.handler.post(new DdayRestoreProgressPost(this, 0));
                    } else {
                        Cursor cursor;
                        try {
                            // If the file has no MyDarlingDay table, SQLite throws, and the open
                            // database is then handed to the posted runnable.
                            cursor = database.query("MyDarlingDay", null, null, null, null, null, null);
                        } catch (Exception exception) {
                            loveday.handler.post(new LovedayDbErrorRunnable(this, database));
                            return;
                        }
                        if (cursor == null) {
                            loveday.handler.post(new LovedayDbErrorCloseRunnable(this, database));
                        } else {
                            loveday.mDialogMaxCount = cursor.getCount();
                            // An empty backup closes both handles and leaves the existing D-days
                            // in place.
                            if (loveday.mDialogMaxCount < 1) {
                                loveday.handler.post(new LovedayNoDdayRunnable(this));
                                database.close();
                                cursor.close();
                            } else {
                                // Same order as the diary restore: every D-day is removed only
                                // once the backup has rows.
                                loveday.getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, null, null);
                                loveday.progressDialog.setMax(loveday.mDialogMaxCount);
                                try {
                                    if (cursor.moveToFirst()) {
                                        int progress = 1;
                                        do {
                                            ContentValues contentValues = new ContentValues();
                                            // Progress counts from 1, as in the diary restore,
                                            // reaching mDialogMaxCount on the last row.
                                            loveday.progressDialog.setProgress(progress);
                                            contentValues.put("daytext", cursor.getString(1));
                                            contentValues.put("imagenum", Long.valueOf(cursor.getLong(2)));
                                            contentValues.put("date", Long.valueOf(cursor.getLong(3)));
                                            contentValues.put("rev1", cursor.getString(4));
                                            contentValues.put("rev2", cursor.getString(5));
                                            contentValues.put("rev3", Long.valueOf(cursor.getLong(6)));
                                            contentValues.put("rev4", Long.valueOf(cursor.getLong(7)));
                                            loveday.getContentResolver().insert(MyDarlingProvider_Day.CONTENT_URI, contentValues);
                                            progress++;
                                        } while (cursor.moveToNext());
                                    }
                                } finally {
                                    // The cursor is closed even if an insert throws; in that case
                                    // nothing further is posted.
                                    cursor.close();
                                }
                                // Success is posted first, then the database is closed and
                                // progress result 1 follows.
                                loveday.handler.post(new RestoreDiarySuccessRunnable(this));
                                database.close();
                                loveday.handler.post(new DdayRestoreProgressPost(this, 1));
                                // Started with the application context, which outlives the screen
                                // that ran the restore.
                                UpdateWorker.startWorker(loveday.getApplicationContext());
                            }
                        }
                    }
                }
                return;
            }
            case 8: {
                // Delete all D-days, or only the selected ones
                MyDarlingLoveday_DeleteList deleteList = (MyDarlingLoveday_DeleteList) this.payload;
                // Select-all removes every D-day; unlike the diary delete there are no range modes
                // here.
                if (deleteList.selectAllBox.isChecked()) {
                    deleteList.getContentResolver().delete(MyDarlingProvider_Day.CONTENT_URI, null, null);
                } else {
                    String ids;
                    // Ids are built the same way as in the diary delete: selected ids 3 and 7 give
                    // "_id IN (3,7)", and an empty selection deletes nothing.
                    if (deleteList.selectedItems.size() > 0) {
                        ids = "";
                    } else {
                        ids = null;
                    }
                    for (int i = 0; i < deleteList.selectedItems.size(); i++) {
                        ids = StringHelper.newBuilder(ids).append(deleteList.selectedItems.get(i)).toString();
                        if (i < deleteList.selectedItems.size() - 1) {
                            ids = SeparatorHelper.concat(ids, ",");
                        }
                    }
                    if (ids != null) {
                        deleteList.getContentResolver()
                                .delete(MyDarlingProvider_Day.CONTENT_URI, StringHelper.concat("_id IN (", ids, ")"), null);
                    }
                }
                // Posted in every path, whether or not any row was deleted.
                deleteList.handler.post(new DeleteCompleteRunnable(this));
                return;
            }
        }
    }
}
