package unnamed;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/** Date-part padding and the bold, coloured titles of the tool list. */
public final class StringPadUtils {

	private StringPadUtils() {
	}

	/** The prefix and then the number, e.g. pad(3, "0") is "03". */
	public static String pad(int number, String prefix) {
		return prefix + number;
	}

	/** Puts the style on the text from {@code start} on, and gives the colour span for the caller to set. */
	public static Object applySpan(SpannableString span, StyleSpan style, int start, int flags, int color) {
		span.setSpan(style, start, span.length(), flags);
		return new ForegroundColorSpan(color);
	}
}
