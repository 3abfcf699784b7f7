package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.quanorix.ems2.R;
import com.quanorix.ems2.core.EmsApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Wrapper for application resources and localization stuff
 */
@LogLevel(level = 64)
public class AppResources {
	/**
	 * Private constructor: every member is static, so the class is never instantiated.
	 */
	private AppResources() {
	}

	/**
	 * Get application textual resource from raw folder
	 * @param resourceName name of resource
	 * @return text content
	 */
	public static String getRawText(String resourceName) {
		try {
			Resources res = ServiceLocator2.get(EmsApplication.class).getResources();

			String packageName = "com.quanorix.ems2";
			// Fully qualified "package:raw/name" lookup. An unknown name yields id 0, which makes
			// openRawResource throw, so the method falls through to the empty-string return.
			int extResourceId = res.getIdentifier(packageName + ":raw/" + resourceName, null, null);

			InputStream resStream = res.openRawResource(extResourceId);
			byte[] buffer = new byte[4096];
			int count = 0;
			ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			try {
				while ((count = resStream.read(buffer)) != -1) {
					dataStream.write(buffer, 0, count);
				}
			} finally {
				resStream.close();
			}
			dataStream.close();
			// The bytes are decoded with the platform default charset.
			return dataStream.toString();
		} catch (Exception e) {
			Logger.log(16, AppResources.class, "${92}", e); //$NON-NLS-1$
		}
		// Every failure ends here, so callers cannot tell a missing resource from an empty one.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Return string from resources linked  by id value
	 * @param resourceId id value to search
	 * @return string from resources
	 */
	public static String getString2(int resourceId) {
		// Stays empty when the lookup throws, which callers cannot tell apart from an empty string
		// resource.
		String text = ""; //$NON-NLS-1$
		try {
			Resources resources = ServiceLocator2.get(EmsApplication.class).getResources();
			text = resources.getString(resourceId);
		} catch (Exception e) {
			Logger.log(16, AppResources.class, "${93}", e); //$NON-NLS-1$
		}
		return text;
	}

	public static String formatString(int resourceId, Object... args) {
		String pattern = getString2(resourceId);
		// The pattern comes from getString2, so a missing resource is formatted as an empty
		// pattern.
		return TextUtils2.normalizeSpaces(TextUtils2.format(pattern, args));
	}

	/**
	 * Return integer from resources linked  by id value
	 * @param resourceId id value to search
	 * @return integer from resources
	 */
	public static int getInteger2(int resourceId) {
		// A failed lookup returns 0, which callers cannot tell apart from a real 0.
		int value = 0;
		try {
			Resources resources = ServiceLocator2.get(EmsApplication.class).getResources();
			value = resources.getInteger(resourceId);
		} catch (Exception e) {
			Logger.log(16, AppResources.class, "${94}", e); //$NON-NLS-1$
		}
		return value;
	}

	public static String getQuantityString2(int resourceId, int quantity) {
		String text = ""; //$NON-NLS-1$
		try {
			Resources resources = ServiceLocator2.get(EmsApplication.class).getResources();
			// The quantity is passed twice: once to pick the plural form and once as the format
			// argument. For example, 3 picks the form for 3 and fills its placeholder with 3.
			text = resources.getQuantityString(resourceId, quantity, quantity);
		} catch (Exception e) {
			Logger.log(16, AppResources.class, "${95}", e); //$NON-NLS-1$
		}
		return text;
	}

	public static Drawable getDrawable2(int id) {
		// Null when the lookup throws; callers must check.
		Drawable result = null;
		try {
			Resources resources = ServiceLocator2.get(EmsApplication.class).getResources();
			result = resources.getDrawable(id);
		} catch (Exception e) {
			Logger.log(16, AppResources.class, "${96}", e); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Set application default locale, the system locale is used when the tag is empty
	 * @param localeTag locale tag
	 */
	public static void setLocale(String localeTag) {
		// An empty or missing tag falls back to the device locale.
		if (TextUtils2.isEmpty(localeTag)) {
			localeTag = getSystemLocaleTag();
		}

		Locale androidLocale = toLocale(LocaleTags.parse(localeTag));
		Resources r = ServiceLocator2.get(EmsApplication.class).getResources();
		Configuration config = r.getConfiguration();
		// This changes the shared Resources configuration in place, so later lookups through it
		// use the new locale.
		config.locale = androidLocale;
		r.updateConfiguration(config, r.getDisplayMetrics());
	}

	private static Locale toLocale(LocaleTags.LocaleTag localeTag) {
		String tag = localeTag.getValue();
		// For example, "en_US" becomes Locale("en", "US") and a third token becomes the variant. A
		// single token, or four or more, is passed whole as the language.
		String[] tokens = tag.split("_"); //$NON-NLS-1$
		Locale androidLocale;
		switch (tokens.length) {
		case 2:
			androidLocale = new Locale(tokens[0], tokens[1]);
			break;
		case 3:
			androidLocale = new Locale(tokens[0], tokens[1], tokens[2]);
			break;
		default:
			androidLocale = new Locale(tag);
		}
		return androidLocale;
	}

	/**
	 * Return first day of week for the default locale.
	 * @return first day of week - see Calendar.MONDAY etc.
	 */
	public static int getFirstDayOfWeek2() {
		// setLocale never changes the JVM default locale, so this value does not follow it.
		return Calendar.getInstance().getFirstDayOfWeek();
	}
	
	/**
	 * @return system locale in java format
	 */
	public static String getSystemLocaleTag() {
		// Always the device locale, in a form such as "en_US", regardless of setLocale.
		return Resources.getSystem().getConfiguration().locale.toString();
	}

	/**
	 * Returns null when the resource is missing. A non-null stream must be closed by the caller.
	 */
	public static InputStream openRawStream(int resourceId) {
		Resources res = ServiceLocator2.get(EmsApplication.class).getResources();
		InputStream stream = null;
		try {
			stream = res.openRawResource(resourceId);
		} catch (Resources.NotFoundException nfe) {
			Logger.log(16, AppResources.class, "${97}", nfe); //$NON-NLS-1$
		}

		return stream;

	}

	public static List<String> getRawResourceNames() {
		List<String> result = new LinkedList<String>();
		// Names of the fields of the generated R.raw class, which are the names getRawText
		// accepts.
		Field[] fields = R.raw.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			result.add(fields[i].getName());
		}
		return result;
	}

	/**
	 * Get color value for specified color resource Id
	 */
	public static int getColor2(int colorId) {
		Resources res = ServiceLocator2.get(EmsApplication.class).getResources();
		int color = res.getColor(colorId);
		return color;
	}

	public static ColorStateList getColorStateList2(int stateListId) {
		Resources res = ServiceLocator2.get(EmsApplication.class).getResources();
		return res.getColorStateList(stateListId);
	}

	public static int getDimensionPixelSize(int dimensionId) {
		// getDimension returns float pixels and the cast truncates, so 10.7f becomes 10.
		return (int) ServiceLocator2.get(EmsApplication.class).getResources().getDimension(dimensionId);
	}
	
	/**
	 * Copies raw resource in given Id to specified file
	 * 
	 * @param resId raw resource id
	 * @param filePath file path to overwritten by raw resource
	 * @param shouldOverwrite true when file have to be overwritten
	 * @return true when file written successfully or was already exists
	 */
	public static boolean copyRawToFile(String filePath, int resId, boolean shouldOverwrite) {
		// Stays true when an existing file is kept because overwriting was not requested.
		boolean success = true;

		//an existing file is only written when overwriting is requested
		if (shouldOverwrite || !new File(filePath).exists()) {		
			BufferedOutputStream storage = null;
			InputStream emsConfigStream = null;

			try {
				storage = new BufferedOutputStream(new FileOutputStream(filePath));
				byte[] readBuffer = new byte[256];
				emsConfigStream = openRawStream(resId);

				// The loop stops on the end-of-stream value -1 and also on a read of 0 bytes.
				while (true) {
					int readCount = emsConfigStream.read(readBuffer);
					if (readCount > 0) {
						storage.write(readBuffer, 0, readCount);
					} else {
						break;
					}
				}
			} catch (IOException e) {
				success = false;
			} finally {
				if (storage != null) {
					try {
						storage.close();
					} catch (IOException e) {
					}
				}
				if (emsConfigStream != null) {
					try {
						emsConfigStream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return success;
	}

	public static boolean getBoolean2(int resourceId) {
		try {
			return ServiceLocator2.get(EmsApplication.class).getResources().getBoolean(resourceId);
		} catch (Exception e) {
			Logger.log(16, AppResources.class, "${98}", e); //$NON-NLS-1$
		}
		// A failed lookup reads as false.
		return false;
	}
}
