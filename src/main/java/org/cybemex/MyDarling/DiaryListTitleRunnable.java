/*
 * Finishes a diary load on the UI side. It writes the list title from the target's date range plus
 * the entry count, attaches the item adapter to the list view and dismisses the progress dialog.
 * The owning DiaryLoadThread supplies the target, which is cast to MyDarlingDiary_List at each
 * use. The count is the value passed at construction.
 */
package org.cybemex.MyDarling;

import java.util.Calendar;

public final class DiaryListTitleRunnable
        implements Runnable {
    public DiaryListTitleRunnable(DiaryLoadThread diaryloadthread, int diaryCount) {
        owner = diaryloadthread;
        count = diaryCount;
    }

    @Override
    public void run() {
        // fromTime and toTime both equal to 1 select the starred-entries title, and both equal to
        // 0 select the all-entries title; any other pair shows fromTime as a date.
        if(((MyDarlingDiary_List)owner.target).fromTime == 1L && ((MyDarlingDiary_List)owner.target).toTime == 1L)
            ((MyDarlingDiary_List)owner.target).dateText.setText(R.string.star_diarys);
        else
        if(((MyDarlingDiary_List)owner.target).fromTime == 0L && ((MyDarlingDiary_List)owner.target).toTime == 0L)
            ((MyDarlingDiary_List)owner.target).dateText.setText(R.string.all_diarys);
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(((MyDarlingDiary_List)owner.target).fromTime);
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(calendar.get(Calendar.YEAR));
            stringbuilder.append("/");
            // Calendar months are zero-based, so 1 is added, and single digits get a leading zero;
            // month index 2 prints as 03, and day 5 prints as 05, giving year/03/05.
            if(calendar.get(Calendar.MONTH) + 1 < 10)
                stringbuilder.append("0");
            stringbuilder.append(calendar.get(Calendar.MONTH) + 1);
            stringbuilder.append("/");
            if(calendar.get(Calendar.DAY_OF_MONTH) < 10)
                stringbuilder.append("0");
            stringbuilder.append(calendar.get(Calendar.DAY_OF_MONTH));
            ((MyDarlingDiary_List)owner.target).dateText.setText(stringbuilder.toString());
        }
        ((MyDarlingDiary_List)owner.target).dateText.setText((new StringBuilder()).append(((MyDarlingDiary_List)owner.target).dateText.getText()).append("(").append(count).append(")").toString());
        ((MyDarlingDiary_List)owner.target).diaryListView.setAdapter(((MyDarlingDiary_List)owner.target).mItemAdapter);
        ((MyDarlingDiary_List)owner.target).diaryListView.setCacheColorHint(0);
        ((MyDarlingDiary_List)owner.target).diaryListView.setScrollingCacheEnabled(false);
        ((MyDarlingDiary_List)owner.target).diaryListView.setFadingEdgeLength(0);
        // The count suffix and the adapter are set before the dialog closes, so the finished list
        // appears when the dialog goes away.
        if(((MyDarlingDiary_List)owner.target).progressDialog != null)
            ((MyDarlingDiary_List)owner.target).progressDialog.dismiss();
    }
    
    public final DiaryLoadThread owner;
    public final int count;
}
