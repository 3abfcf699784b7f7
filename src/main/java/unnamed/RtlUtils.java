package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Right-to-left support for views built for left-to-right text.
 */
public class RtlUtils {

	private RtlUtils() {
	}

	/**
	 * @return true when the current locale is written right to left
	 */
	public static boolean isRtl() {
		return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Lays the view out right to left when the locale needs it.
	 */
	public static void applyLayoutDirection(View view) {
		if (view != null && isRtl()) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			view.setTextDirection(View.TEXT_DIRECTION_RTL);
		}
	}

	/**
	 * Reverses the order of a horizontal layout's children when the locale needs it.
	 */
	public static void mirrorLayout(View view) {
		if (!(view instanceof LinearLayout) || !isRtl()) {
			return;
		}
		LinearLayout layout = (LinearLayout) view;
		if (layout.getOrientation() != LinearLayout.HORIZONTAL) {
			return;
		}
		List<View> children = new ArrayList<View>();
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			children.add(layout.getChildAt(i));
		}
		layout.removeAllViews();
		for (View child : children) {
			layout.addView(child);
		}
	}
}
