package unnamed;

/** String joins used by the background tasks. */
public final class StringHelper {

	private StringHelper() {
	}

	public static StringBuilder newBuilder(String start) {
		return new StringBuilder(start);
	}

	public static String concat(String first, String second, String third) {
		return first + second + third;
	}
}
