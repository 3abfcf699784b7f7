/*
 * Static string helpers: blank checks, regex tests for digit strings and email shape, whitespace
 * collapsing, HTML escaping and partial unescaping, US-locale lowercasing, number parsing with a
 * default, and formatting in either the default or the US locale. Both regex tests compile their
 * pattern on every call and require the whole string to match.
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Pattern;

public class TextUtils2 {
	public static boolean isEmpty(CharSequence value) {
		boolean result;
		// Whitespace-only input counts as empty; for example, "  " gives true.
		if((value == null) || (value.toString().trim().length() == 0)) {
			result = true;
		}
		else {
			result = false;
		}
		
		return result;
	}
	
	public static boolean isEmpty(String value) {
		// The compiler picks this overload for String arguments; it applies the same rule.
		boolean result = (value == null) || (value.trim().length() == 0);
		return result;
	}
	
	public static boolean isNumeric(String number) {
		// The string must be one or more ASCII digits, so "" and "-5" give false.
		return Pattern.compile("[0-9]+").matcher(number).matches();
	}
	
	public static String normalizeSpaces(String value) {
		// Example: "  a \t b  " becomes "a b".
		return value.trim().replaceAll("\\s+", " ");
	}
	
	public static boolean isEmail(String mail) {
		return Pattern.compile("\\w+([-+.\']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(mail).matches();
	}
	
	private static boolean isAlphanumeric(char ch) {
		boolean result;
		// Accepts ASCII digits and letters only; accented letters go to the entity switch.
		if(((ch >= 48) && (ch <= 57)) || ((ch >= 65) && (ch <= 90)) || ((ch >= 97) && (ch <= 122))) {
			result = true;
		}
		else {
			result = false;
		}
		
		return result;
	}
	
	public static String escapeHtml(String html) {
		// Blank input, including whitespace-only input, returns an empty string.
		String result = "";
		if(!TextUtils2.isEmpty(html)) {
			// The doubled capacity is only a starting size, and the builder grows if entities need
			// more room.
			StringBuilder out = new StringBuilder(html.length() * 2);
			int len = html.length();
			int i = 0;
			while(i < len) {
				char c = html.charAt(i);
				if(TextUtils2.isAlphanumeric(c)) {
					out.append(c);
				}
				else {
					switch(c) {
						case 60: {
							out.append("&lt;");
							break;
						}
						case 62: {
							out.append("&gt;");
							break;
						}
						case 38: {
							out.append("&amp;");
							break;
						}
						case 34: {
							out.append("&quot;");
							break;
						}
						case 192: {
							out.append("&Agrave;");
							break;
						}
						case 194: {
							out.append("&Acirc;");
							break;
						}
						case 196: {
							out.append("&Auml;");
							break;
						}
						case 197: {
							out.append("&Aring;");
							break;
						}
						case 198: {
							out.append("&AElig;");
							break;
						}
						case 199: {
							out.append("&Ccedil;");
							break;
						}
						case 200: {
							out.append("&Egrave;");
							break;
						}
						case 202: {
							out.append("&Ecirc;");
							break;
						}
						case 203: {
							out.append("&Euml;");
							break;
						}
						case 207: {
							out.append("&Iuml;");
							break;
						}
						case 212: {
							out.append("&Ocirc;");
							break;
						}
						case 214: {
							out.append("&Ouml;");
							break;
						}
						case 216: {
							out.append("&Oslash;");
							break;
						}
						case 217: {
							out.append("&Ugrave;");
							break;
						}
						case 219: {
							out.append("&Ucirc;");
							break;
						}
						case 220: {
							out.append("&Uuml;");
							break;
						}
						case 224: {
							out.append("&agrave;");
							break;
						}
						case 226: {
							out.append("&acirc;");
							break;
						}
						case 228: {
							out.append("&auml;");
							break;
						}
						case 229: {
							out.append("&aring;");
							break;
						}
						case 230: {
							out.append("&aelig;");
							break;
						}
						case 231: {
							out.append("&ccedil;");
							break;
						}
						case 232: {
							out.append("&egrave;");
							break;
						}
						case 234: {
							out.append("&ecirc;");
							break;
						}
						case 235: {
							out.append("&euml;");
							break;
						}
						case 239: {
							out.append("&iuml;");
							break;
						}
						case 244: {
							out.append("&ocirc;");
							break;
						}
						case 246: {
							out.append("&ouml;");
							break;
						}
						case 248: {
							out.append("&oslash;");
							break;
						}
						case 249: {
							out.append("&ugrave;");
							break;
						}
						case 251: {
							out.append("&ucirc;");
							break;
						}
						case 252: {
							out.append("&uuml;");
							break;
						}
						case 174: {
							out.append("&reg;");
							break;
						}
						case 169: {
							out.append("&copy;");
							break;
						}
						case 223: {
							out.append("&szlig;");
							break;
						}
						case 8364: {
							out.append("&euro;");
							break;
						}
						default: {
							// Characters with no entity, such as spaces and apostrophes, pass
							// through unchanged; for example, "a<b & c" becomes "a&lt;b &amp; c".
							out.append(c);
							break;
						}
					}
				}
				
				++i;
			}
			
			result = out.toString();
		}
		
		return result;
	}
	
	/**
	 * Reverses only these three entities; &quot; and the accented entities from escapeHtml stay as
	 * they are.
	 */
	public static String unescapeHtml(String html) {
		// Because &amp; is replaced first, "&amp;lt;" turns into "<" and not "&lt;".
		return html.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
	}

	public static String toLowerUs(String txt) {
		// A fixed US locale gives the same result whatever the device's default locale is.
		return txt.toLowerCase(Locale.US);
	}
	
	public static long toLong2(String txt, long default_value) {
		try {
			// Null or non-numeric text throws NumberFormatException, which is logged at level 4
			// before the default is returned.
			return Long.valueOf(txt);
		} catch(NumberFormatException e) {
			Logger.log(4, TextUtils2.class, "toLong() number format exception: ", e);
		}

		return default_value;
	}
	
	public static String format(String format, Object... args) {
		// Uses the default locale, so digits and separators can follow device settings;
		// CrashReportStorage's duration text goes through here.
		return format(true, format, args);
	}
	
	public static String format(boolean current, String format, Object... args) {
		// Passing false selects the US locale for fixed, machine-readable output.
		return String.format(current ? Locale.getDefault() : Locale.US, format, args);
	}
}
