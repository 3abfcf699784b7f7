package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The countries a user can say they live in, named in the current language.
 */
public class Countries {

	/**
	 * One country by its two-letter ISO code; it shows as its name.
	 */
	public static class Country {
		private final String code;
		private final String name;

		public Country(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private Countries() {
	}

	/**
	 * @return a new list: first an entry with an empty code that stands for no choice, then every
	 *         country sorted by name
	 */
	public static List<Country> getAll() {
		final Locale display = Locale.getDefault();
		List<Country> countries = new ArrayList<Country>();
		for (String code : Locale.getISOCountries()) {
			String name = new Locale("", code).getDisplayCountry(display);
			countries.add(new Country(code, name.length() > 0 ? name : code));
		}
		Collections.sort(countries, new Comparator<Country>() {
			@Override
			public int compare(Country a, Country b) {
				return a.name.compareToIgnoreCase(b.name);
			}
		});
		countries.add(0, new Country("", ""));
		return countries;
	}
}
