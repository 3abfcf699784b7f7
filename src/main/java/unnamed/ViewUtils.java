/*
 * Static helpers that find a child view by id under a parent and set its text, image, visibility,
 * enabled state or click listener.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils
{
	public static void setText2(View parent, int idRes, int textId)
	{
		((TextView) parent.findViewById(idRes)).setText(textId);
	}

	public static void setText3(View parent, int idRes, CharSequence data)
	{
		((TextView) parent.findViewById(idRes)).setText(data);
	}

	public static void hide(View parent, int idRes)
	{
		// Like the text and image helpers, this assumes the id exists; only setClickListener
		// checks for a missing view.
		parent.findViewById(idRes).setVisibility(View.GONE);
	}

	public static void setImageResource2(View parent, int idRes, int resId)
	{
		((ImageView) parent.findViewById(idRes)).setImageResource(resId);
	}

	public static void setEnabledState(View view, boolean mode)
	{
		// The flag is inverted: true disables the view, clears its focus and moves an EditText
		// cursor to the start, while false only enables it.
		view.setEnabled(!mode);
		if (mode) {
			view.clearFocus();

			if (view instanceof EditText) {
				((EditText) view).setSelection(0);
			}
		}
	}

	public static void setClickListener(View root, int controlId, View.OnClickListener listener)
	{
		View child = root.findViewById(controlId);
		// A missing id is skipped without error.
		if (child != null) {
			child.setOnClickListener(listener);
		}
	}
}
