/*
 * Supplies the diary screen's pages: a calendar, three DiaryList pages and a settings page. Each
 * fragment is created on first request and cached in a MyDarlingDiary field, so later calls return
 * the same instance. The page count is the length of tabTitles. Whenever a DiaryList page becomes
 * the primary item, it is asked to refresh.
 */
package org.cybemex.MyDarling;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Calendar;
import java.util.Locale;

import unnamed.SeparatorHelper;

public final class DiaryPagerAdapter extends FragmentPagerAdapter {

    public final MyDarlingDiary diary;

    public DiaryPagerAdapter(MyDarlingDiary diary, FragmentManager fm) {
        super(fm);
        this.diary = diary;
    }

    @Override
    public int getCount() {
        return MyDarlingDiary.tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {

            // The fragment is kept on the activity, so repeated getItem calls for a position
            // return the same fragment.
            if (diary.currentFragment == null)
                diary.currentFragment = new DiaryCalendar();

            return diary.currentFragment;
        } else if (position == 1) {

            // The range starts today at 00:00:00.000.
            Calendar from = SeparatorHelper.calendarWith(Calendar.HOUR_OF_DAY, 0, Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            from.set(Calendar.MILLISECOND, 0);

            // The range ends today at 23:59:59.000.
            Calendar to = Calendar.getInstance();
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
            to.set(Calendar.SECOND, 59);
            to.set(Calendar.MILLISECOND, 0);

            // The range is rebuilt on every call but is used only when the list is first created;
            // later calls return the cached list with its first bounds.
            if (diary.otherList == null)
                diary.otherList = DiaryList.newInstance(from.getTimeInMillis(), to.getTimeInMillis(), diary.mAnniversary);

            return diary.otherList;
        } else if (position == 2) {

            if (diary.todayList == null)
                diary.todayList = DiaryList.newInstance(1, 1, diary.mAnniversary);

            return diary.todayList;
        } else if (position == 3) {

            if (diary.calendarList == null)
                diary.calendarList = DiaryList.newInstance(0, 0, diary.mAnniversary);

            return diary.calendarList;
        } else {

            if (diary.settingFragment == null)
                diary.settingFragment = new DiarySetting();

            return diary.settingFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return MyDarlingDiary.tabTitles[position % MyDarlingDiary.tabTitles.length].toUpperCase(Locale.US);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The superclass runs first, so the pager's own primary-item handling is done before the
        // list is refreshed.
        super.setPrimaryItem(container, position, object);
        if (object instanceof DiaryList) {
            // The pager can call setPrimaryItem more than once for the same page, and each call
            // refreshes the list again.
            DiaryList list = (DiaryList) object;
            if (list != null) list.updateDiary();
        }
    }
}
