package unnamed;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View helpers of the tiles and pages: animated status icons, marked-up texts and the keyboard.
 */
public class TileUtils {

	private TileUtils() {
	}

	/**
	 * Stops the animations under the view before its children are dropped.
	 */
	public static void clearChildren(View view) {
		if (view == null) {
			return;
		}
		view.clearAnimation();
		if (view instanceof ImageView) {
			stopAnimation((ImageView) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearChildren(group.getChildAt(i));
			}
		}
	}

	/**
	 * Runs the icon's animation if its drawable has one.
	 */
	public static void updateAnimation(ImageView image) {
		Drawable drawable = image.getDrawable();
		if (drawable instanceof Animatable) {
			startAnimation(image);
		}
	}

	public static void startAnimation(ImageView image) {
		Drawable drawable = image.getDrawable();
		if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
			((Animatable) drawable).start();
		}
	}

	private static void stopAnimation(ImageView image) {
		Drawable drawable = image.getDrawable();
		if (drawable instanceof Animatable) {
			((Animatable) drawable).stop();
		}
	}

	/**
	 * Shows the text with its [[link]] and [b]bold[/b] marks.
	 */
	public static void setText(TextView view, String text) {
		view.setText(SpanMarkup.toSpannable(text));
	}

	/**
	 * Shows the marked-up text and lets its links be followed.
	 */
	public static void setLinkText(TextView view, String text) {
		setText(view, text);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void showKeyboard(View view) {
		view.requestFocus();
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
