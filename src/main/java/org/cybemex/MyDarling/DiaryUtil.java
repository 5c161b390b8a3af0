package org.cybemex.MyDarling;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds month grids whose rows start on Sunday.
 */
public class DiaryUtil {
  
  /** GET THE CALENDAR INFORMATION WITH THE YEAR AND MONTH **/
  public static ArrayList<String> getCalendar(int year, int month) {
    
    // ARRAY TO SAVE A MONTH DATE INFORMATION
    ArrayList<String> month_info = new ArrayList<String>();
    
    Calendar mCalendar = Calendar.getInstance();
    Calendar mThisMonthCalendar = Calendar.getInstance();
    
    // THIS MONTH INFORMATION TO GET DATE COUNT AND THE FIRST DAY
    mThisMonthCalendar.set(year, (month>0 && month < 13) ? month-1 : mCalendar.get(Calendar.MONTH), 1);
    
    // SAVE A FIRST DAY OF THE MONTH
    int first_day = mThisMonthCalendar.get(Calendar.DAY_OF_WEEK);
    
    // SAVE A MAXIMUM DATE OF THE MONTH
    int last_day = mThisMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    
    // RESET NUMBER OF THE CALENDAR
    int day_number = 0;
    
    // SAVE DATE TO THE ARRAY LIST (42 CELLS, EMPTY BEFORE AND AFTER THE MONTH)
    for(int i=1; i<=42; i++) {
      // Cell i holds day i - first_day + 1. Example: a 30-day month starting Wednesday (4) leaves
      // cells 1-3 empty, fills cells 4-33 with "1".."30", and leaves 34-42 empty.
      if(i >= (first_day) && day_number < last_day) {
        month_info.add(Integer.toString(++day_number));
      } else {
        month_info.add("");
      }
    }
    
    return month_info;
  }

  /*
   * GET THE CALENDAR INFORMATION WITH THE YEAR AND MONTH
   * Same as getCalendar, but without the empty cells before and after the month
   */
  public static ArrayList<String> getCalendarOnlyNumber(int year, int month) {
    ArrayList<String> month_info = new ArrayList<>();

    Calendar mCalendar = Calendar.getInstance();
    Calendar mThisMonthCalendar = Calendar.getInstance();

    mThisMonthCalendar.set(year, (month>0 && month < 13) ? month-1 : mCalendar.get(Calendar.MONTH), 1);

    int first_day = mThisMonthCalendar.get(Calendar.DAY_OF_WEEK);

    int last_day = mThisMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    int day_number = 0;

    for (int i = 1; i <= 42; i++) {
      // Since 42 cells always cover the month, the result is always "1" to last_day, which is 28
      // to 31 entries.
      if (i >= first_day && day_number < last_day) {
        month_info.add(Integer.toString(++day_number));
      }
    }

    return month_info;
  }
  
}
