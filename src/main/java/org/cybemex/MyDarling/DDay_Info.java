/*
 * Holds one entry's index, timestamp, display strings and elapsed code, and sorts entries by a
 * fixed order value.
 */
package org.cybemex.MyDarling;

/**
 * The information of a single Dday
 *
 */

public class DDay_Info implements Comparable<DDay_Info> {

    public int index;
    public long date;
    public String ddayDays;
    public String ddayDate;
    public int elasped;
    /**
     * The only final field and the sort key, so an entry's sort position cannot change after
     * construction.
     */
    public final int order;

    /**
     * Arguments come in a different order than the fields: order is third and elapsed last.
     */
    public DDay_Info(int index, long date, int order, String ddayDays, String ddayDate, int elapsed) {
        this.index = index;
        this.date = date;
        this.order = order;
        this.ddayDays = ddayDays;
        this.ddayDate = ddayDate;
        this.elasped = elapsed;
    }

    public long getDate() {
        return date;
    }

    public String getDday_date() {
        return ddayDate;
    }

    public String getDday_days() {
        return ddayDays;
    }

    public int getIndex() {
        return index;
    }

    public int isElasped() {
        return elasped;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDday_date(String ddayDate) {
        this.ddayDate = ddayDate;
    }

    public void setDday_days(String ddayDays) {
        this.ddayDays = ddayDays;
    }


    public void setElasped(int elasped) {
        this.elasped = elasped;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Compares with branches rather than subtraction, so extreme order values cannot overflow;
     * orders 2 and 5 give -1, and equal orders give 0 whatever the dates.
     */
    @Override
    public int compareTo(DDay_Info temp) {
        if (this.order > temp.order) return 1;
        else if (this.order == temp.order) return 0;
        else return -1;
    }
}
