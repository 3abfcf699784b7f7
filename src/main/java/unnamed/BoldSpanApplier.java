/*
 * Marks a character range bold and, when built with the colored flag, also paints it in the
 * text_dark color; SpanMarkup passes it the output range of each [b]…[/b] section.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.quanorix.ems2.R;

final class BoldSpanApplier implements SpanMarkup.SpanApplier {
	final boolean colored;

	
	BoldSpanApplier(boolean coloredSpan) {
		colored = coloredSpan;
	}

	@Override
	public void applySpan(Spannable spannable, int start, int end) {
		spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
		if (colored) {
			spannable.setSpan(new ForegroundColorSpan(AppResources.getColor2(R.color.text_dark)), start, end, 0);
		}
	}
}
