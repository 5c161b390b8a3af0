/*
 * Loads diary rows from the diary content provider on a background thread and builds the list
 * adapter for one of three screens, chosen by mode. Each branch picks a filter from fromTime and
 * toTime, copies every row into a fresh mDiaryItem list of Diary_Info, sets mItemAdapter on the
 * target and then posts a runnable to the target's handler, so the UI work runs on that handler's
 * thread. The delete and save screens keep their cursor open in a field between loads, while the
 * diary list closes its cursor after reading.
 */
package org.cybemex.MyDarling;

import android.database.Cursor;

import java.util.ArrayList;

import org.cybemex.MyDarling.db.MyDarlingProvider_Diary;

import unnamed.ErrorPost;

public final class DiaryLoadThread extends Thread {

    /**
     * Must be the activity class that matches mode, or the casts below throw ClassCastException.
     */
    public final MyDarlingBase target;
    public final int mode;

    public DiaryLoadThread(MyDarlingBase target, int option) {
        super();
        this.mode = option;
        this.target = target;
    }

    @Override
    public final void run() {
        // mode 0: delete list, 1: diary list, anything else: save list
        switch (mode) {
            case 0: {
                MyDarlingDiary_DeleteList deleteTarget = (MyDarlingDiary_DeleteList) target;
                // The list is replaced before the query, so a failed or empty query leaves
                // mDiaryItem empty.
                deleteTarget.mDiaryItem = new ArrayList<>();
                // A cursor left from an earlier load is closed before the field is replaced.
                if (deleteTarget.cursor != null) {
                    deleteTarget.cursor.close();
                }
                // When fromTime and toTime are both 1, only starred rows (star = 1) are selected.
                // When both are 0, every row is selected. Any other pair selects rows whose date
                // lies in the inclusive range, so fromTime 100 and toTime 200 keep dates 100
                // through 200.
                if (deleteTarget.fromTime == 1 && deleteTarget.toTime == 1) {
                    deleteTarget.cursor = deleteTarget.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, "star =?", new String[]{"1"}, null);
                } else if (deleteTarget.fromTime == 0 && deleteTarget.toTime == 0) {
                    deleteTarget.cursor = deleteTarget.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, null, null, null);
                } else {
                    deleteTarget.cursor = deleteTarget.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, "date between ? and ?", new String[]{
                                    Long.toString(deleteTarget.fromTime), Long.toString(deleteTarget.toTime)}, null);
                }
                // A null cursor posts the unknown-error runnable and an empty one posts the
                // no-diary runnable; in both cases no adapter is built.
                if (deleteTarget.cursor == null) {
                    deleteTarget.handler.post(new DeleteListUnknownErrorRunnable(deleteTarget));
                } else if (deleteTarget.cursor.getCount() == 0) {
                    deleteTarget.handler.post(new DeleteListNoDiaryRunnable(deleteTarget));
                } else {
                    if (deleteTarget.cursor.getCount() > 0) {
                        int dbNum1 = 0;
                        int j = 0;
                        deleteTarget.cursor.moveToFirst();
                        do {
                            // Columns are read by position 0 to 8, so the provider's column order
                            // must match these getters. j is the item's position in the list.
                            Diary_Info data1 = new Diary_Info(j, deleteTarget.cursor.getInt(0), deleteTarget.mAnniversary,
                                    deleteTarget.cursor.getString(1), deleteTarget.cursor.getString(2), deleteTarget.cursor.getString(3),
                                    deleteTarget.cursor.getLong(4), deleteTarget.cursor.getString(5), deleteTarget.cursor.getString(6),
                                    deleteTarget.cursor.getLong(7), deleteTarget.cursor.getLong(8), null);
                            // dbNum1 starts at 0 and grows with each row, so each add appends in
                            // cursor order.
                            deleteTarget.mDiaryItem.add(dbNum1, data1);
                            dbNum1++;
                            j++;
                        } while (deleteTarget.cursor.moveToNext());
                    }
                    // The adapter gets the open cursor's row count, the screen's items list and
                    // its select-all checkbox.
                    deleteTarget.mItemAdapter = new DiaryDeleteItemAdapter(deleteTarget, R.layout.diary_listdelitem, deleteTarget.mDiaryItem,
                            deleteTarget.items, deleteTarget.selectAllCheckBox, deleteTarget.cursor.getCount(), deleteTarget.mCurTheme, deleteTarget.fromTime, deleteTarget.toTime);
                }
                // This is posted after every outcome of the branch, with this thread as its
                // argument.
                deleteTarget.handler.post(new ErrorPost(22, this));
                break;
            }
            case 1: {
                MyDarlingDiary_List diaryTarget = (MyDarlingDiary_List) target;
                diaryTarget.mDiaryItem = new ArrayList<>();
                // The count stays 0 when the query returns null, so the title runnable is then
                // told there are zero rows.
                int totalCursorCount = 0;
                Cursor dbCur = null;
                if (diaryTarget.fromTime == 1 && diaryTarget.toTime == 1) {
                    dbCur = diaryTarget.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, "star =?", new String[]{"1"}, null);
                } else if (diaryTarget.fromTime == 0 && diaryTarget.toTime == 0) {
                    dbCur = diaryTarget.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, null, null, null);
                } else {
                    dbCur = diaryTarget.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, "date between ? and ?", new String[]{
                                    Long.toString(diaryTarget.fromTime), Long.toString(diaryTarget.toTime)}, null);
                }
                // Unlike the other modes, a null cursor here posts no error and builds no adapter.
                if (dbCur != null) {
                    totalCursorCount = dbCur.getCount();
                    if (totalCursorCount > 0) {
                        int dbNum2 = 0;
                        int k = 0;
                        dbCur.moveToFirst();
                        do {
                            Diary_Info data2 = new Diary_Info(k, dbCur.getInt(0), diaryTarget.mAnniversary,
                                    dbCur.getString(1), dbCur.getString(2), dbCur.getString(3),
                                    dbCur.getLong(4), dbCur.getString(5), dbCur.getString(6), dbCur.getLong(7), dbCur.getLong(8), null);
                            diaryTarget.mDiaryItem.add(dbNum2, data2);
                            dbNum2++;
                            k++;
                        } while (dbCur.moveToNext());
                    }
                    diaryTarget.mItemAdapter = new DiaryItemAdapter(diaryTarget, R.layout.diary_listitem, diaryTarget.mDiaryItem, diaryTarget.mCurTheme, diaryTarget.fromTime, diaryTarget.toTime);
                    // The cursor is closed once the rows are copied, so this mode keeps no cursor
                    // on the activity.
                    dbCur.close();
                }
                // This is posted in every case, carrying the row count together with this thread.
                diaryTarget.handler.post(new DiaryListTitleRunnable(this, totalCursorCount));
                break;
            }
            default: {
                // The local target shadows the field, so in this branch target means the save
                // list.
                MyDarlingDiary_SaveList target = (MyDarlingDiary_SaveList) this.target;
                target.mDiaryItem = new ArrayList<>();
                if (target.cursor != null) {
                    target.cursor.close();
                }
                if (target.fromTime == 1 && target.toTime == 1) {
                    target.cursor = target.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, "star =?", new String[]{"1"}, null);
                } else if (target.fromTime == 0 && target.toTime == 0) {
                    target.cursor = target.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, null, null, null);
                } else {
                    target.cursor = target.getContentResolver().query(MyDarlingProvider_Diary.CONTENT_URI,
                            null, "date between ? and ?", new String[]{
                                    Long.toString(target.fromTime), Long.toString(target.toTime)}, null);
                }
                // Null and empty results are handled as in mode 0, through the save list's own
                // finisher runnables.
                if (target.cursor == null) {
                    target.handler.post(new UnknownErrorFinisher(target));
                } else if (target.cursor.getCount() == 0) {
                    target.handler.post(new NoDiaryFinisher(target));
                } else {
                    if (target.cursor.getCount() > 0) {
                        int dbNum = 0;
                        int i = 0;
                        target.cursor.moveToFirst();
                        do {
                            Diary_Info data = new Diary_Info(i, target.cursor.getInt(0), target.mAnniversary,
                                    target.cursor.getString(1), target.cursor.getString(2), target.cursor.getString(3),
                                    target.cursor.getLong(4), target.cursor.getString(5), target.cursor.getString(6),
                                    target.cursor.getLong(7), target.cursor.getLong(8), null);
                            target.mDiaryItem.add(dbNum, data);
                            dbNum++;
                            i++;
                        } while (target.cursor.moveToNext());
                    }
                    // The adapter is built like the delete list's, with pendingItems and checkBox
                    // in the places of items and selectAllCheckBox.
                    target.mItemAdapter = new DiaryDeleteItemAdapter(target, R.layout.diary_listdelitem, target.mDiaryItem,
                            target.pendingItems, target.checkBox, target.cursor.getCount(), target.mCurTheme, target.fromTime, target.toTime);
                }
                // This is posted like mode 0's ErrorPost, here with 23.
                target.handler.post(new ErrorPost(23, this));
                break;
            }
        }
    }
}
