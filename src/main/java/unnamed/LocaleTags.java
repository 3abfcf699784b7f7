package unnamed;

import android.content.res.Resources;

import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Locale tags in the "ll_CC[_V]" form the settings store them in.
 */
public class LocaleTags {

	/**
	 * One locale tag; it shows as the name of its language, in that language.
	 */
	public static class LocaleTag {
		private final String value;

		public LocaleTag(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public String getLanguage() {
			int end = value.indexOf('_');
			return end < 0 ? value : value.substring(0, end);
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof LocaleTag && ((LocaleTag) other).value.equals(value);
		}

		@Override
		public int hashCode() {
			return value.hashCode();
		}

		@Override
		public String toString() {
			String[] tokens = value.split("_");
			Locale locale = tokens.length > 1 ? new Locale(tokens[0], tokens[1]) : new Locale(tokens[0]);
			String name = locale.getDisplayName(locale);
			return name.length() > 0 ? name.substring(0, 1).toUpperCase(locale) + name.substring(1) : value;
		}
	}

	private LocaleTags() {
	}

	/**
	 * Reads a tag such as "en", "en-US" or "pt_br_VAR" into the "ll_CC[_V]" form.
	 */
	public static LocaleTag parse(String tag) {
		String[] tokens = tag.trim().split("[-_]");
		StringBuilder value = new StringBuilder(tokens[0].toLowerCase(Locale.US));
		if (tokens.length > 1 && tokens[1].length() > 0) {
			value.append('_').append(tokens[1].toUpperCase(Locale.US));
		}
		if (tokens.length > 2 && tokens[2].length() > 0) {
			value.append('_').append(tokens[2]);
		}
		return new LocaleTag(value.toString());
	}

	/**
	 * @return the languages the application's resources come in, sorted by tag
	 */
	public static List<LocaleTag> getAvailable() {
		Resources resources = ServiceLocator2.get(EmsApplication.class).getResources();
		List<LocaleTag> tags = new ArrayList<LocaleTag>();
		for (String locale : resources.getAssets().getLocales()) {
			if (locale.length() == 0) {
				continue;
			}
			LocaleTag tag = parse(locale);
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
		Collections.sort(tags, new Comparator<LocaleTag>() {
			@Override
			public int compare(LocaleTag left, LocaleTag right) {
				return left.getValue().compareTo(right.getValue());
			}
		});
		return tags;
	}

	/**
	 * @return the available tag equal to the given one, else the first of its language, else the
	 *   given tag itself
	 */
	public static LocaleTag forTag(String tag) {
		LocaleTag wanted = parse(tag);
		LocaleTag sameLanguage = null;
		for (LocaleTag available : getAvailable()) {
			if (available.equals(wanted)) {
				return available;
			}
			if (sameLanguage == null && available.getLanguage().equals(wanted.getLanguage())) {
				sameLanguage = available;
			}
		}
		return sameLanguage != null ? sameLanguage : wanted;
	}
}
