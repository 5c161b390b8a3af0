package unnamed;

import android.widget.TextView;

/** Marquee set-up of a one-line text, as {@link CalendarFactory#applyMarquee(TextView)}. */
public final class TextViewUtils {

	private TextViewUtils() {
	}

	public static void enableMarquee(TextView textView) {
		CalendarFactory.applyMarquee(textView);
	}
}
