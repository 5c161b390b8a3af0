package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Small static helpers shared by the screens: a Calendar for now with two fields set, the marquee
 * set-up of the one-line explanation texts, and the string joins the providers and widgets use.
 */
public final class CalendarFactory {

	private CalendarFactory() {
	}

	/** Now, with {@code field1} set to {@code value1} and {@code field2} set to {@code value2}. */
	public static Calendar create(int field1, int value1, int field2, int value2) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(field1, value1);
		calendar.set(field2, value2);
		return calendar;
	}

	public static Calendar createCalendar(int field1, int value1, int field2, int value2) {
		return create(field1, value1, field2, value2);
	}

	public static Calendar newCalendar(int field1, int value1, int field2, int value2) {
		return create(field1, value1, field2, value2);
	}

	public static Calendar getCalendarAt(int field1, int value1, int field2, int value2) {
		return create(field1, value1, field2, value2);
	}

	/** One scrolling line: the callers then call setSelected(true) to start it. */
	public static void applyMarquee(TextView textView) {
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setMarqueeRepeatLimit(-1);
	}

	public static void setupText(TextView textView) {
		applyMarquee(textView);
	}

	public static void enableMarquee(TextView textView) {
		applyMarquee(textView);
	}

	public static void prepareTextView(TextView textView) {
		applyMarquee(textView);
	}

	public static void setMarquee(TextView textView) {
		applyMarquee(textView);
	}

	public static void setupTextView(TextView textView) {
		applyMarquee(textView);
	}

	public static void applyTextStyle(TextView textView) {
		applyMarquee(textView);
	}

	public static void setupMarquee(TextView textView) {
		applyMarquee(textView);
	}

	public static String appendPlaceholder(String clause, String placeholder) {
		return clause + placeholder;
	}

	public static String buildWidgetBgName(String prefix, String number, String separator, String type) {
		return prefix + number + separator + type;
	}
}
