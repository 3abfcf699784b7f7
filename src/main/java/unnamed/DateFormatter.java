package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats dates shown to the user, in the style of the current locale.
 */
public final class DateFormatter {

	private DateFormatter() {
	}

	public static String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}
}
