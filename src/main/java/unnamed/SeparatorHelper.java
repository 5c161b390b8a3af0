package unnamed;

import java.util.Calendar;

/** Joins a list with its separator; the diary pager's day boundaries. */
public final class SeparatorHelper {

	private SeparatorHelper() {
	}

	public static String concat(String text, String separator) {
		return text + separator;
	}

	public static Calendar calendarWith(int field1, int value1, int field2, int value2) {
		return CalendarFactory.create(field1, value1, field2, value2);
	}
}
