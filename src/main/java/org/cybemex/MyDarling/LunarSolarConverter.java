package org.cybemex.MyDarling;

import android.icu.util.ULocale;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Lunar (음력) to solar (양력) date conversion for lunar birthdays. The lunar calendar work is done
 * by the platform's Korean lunar calendar (dangi).
 *
 * Use: countToDateForSolar(countLunarDay(year, month, day, checkYunYear(year))), then get(0) is the
 * solar year, get(1) the solar month (1-based) and get(2) the solar day.
 */
public class LunarSolarConverter {
	// The Korean lunar calendar's EXTENDED_YEAR of a lunar year that starts in solar year y is y + 2333.
	private static final int EXTENDED_YEAR_OFFSET = 2333;
	// Julian day number of 1970-01-01, the first day of the count.
	private static final int EPOCH_JULIAN_DAY = 2440588;

	private final android.icu.util.Calendar lunar = android.icu.util.Calendar.getInstance(new ULocale("ko_KR@calendar=dangi"));
	private final int[] solarDate = new int[3];

	/**
	 * Returns the leap month (윤달) of the lunar year, 1 to 12, or 0 when the year has none. A leap
	 * month follows the ordinary month of the same number.
	 */
	public int checkYunYear(int year) {
		startOfYear(year);
		for (int i = 0; i < 12; i++) {
			lunar.add(android.icu.util.Calendar.MONTH, 1);
			if (lunar.get(android.icu.util.Calendar.IS_LEAP_MONTH) == 1) {
				return lunar.get(android.icu.util.Calendar.MONTH) + 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the number of days from 1970-01-01 to the lunar date year/month/day (ordinary month,
	 * 1-based). yunType is the year's leap month as checkYunYear gives it: a leap month before
	 * the given month adds one month to the count.
	 */
	public int countLunarDay(int year, int month, int day, int yunType) {
		startOfYear(year);
		int months = month - 1;
		if (yunType > 0 && yunType < month) {
			months++;
		}
		lunar.add(android.icu.util.Calendar.MONTH, months);
		lunar.add(android.icu.util.Calendar.DAY_OF_MONTH, day - 1);
		return lunar.get(android.icu.util.Calendar.JULIAN_DAY) - EPOCH_JULIAN_DAY;
	}

	/**
	 * Turns a day count from countLunarDay into the solar date read by get().
	 */
	public void countToDateForSolar(int days) {
		GregorianCalendar solar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		solar.setTimeInMillis(days * 86400000L);
		solarDate[0] = solar.get(Calendar.YEAR);
		solarDate[1] = solar.get(Calendar.MONTH) + 1;
		solarDate[2] = solar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 0: year, 1: month (1-based), 2: day of the last countToDateForSolar.
	 */
	public int get(int field) {
		return solarDate[field];
	}

	// Moves the lunar calendar to the first day of the lunar year that starts in solar year year.
	private void startOfYear(int year) {
		lunar.clear();
		lunar.set(android.icu.util.Calendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
		lunar.set(android.icu.util.Calendar.MONTH, 0);
		lunar.set(android.icu.util.Calendar.IS_LEAP_MONTH, 0);
		lunar.set(android.icu.util.Calendar.DAY_OF_MONTH, 1);
	}
}
