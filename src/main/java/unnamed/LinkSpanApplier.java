/*
 * Styles a character range as a link by coloring it with hyperlink_text_color and underlining it;
 * SpanMarkup passes it the output range of each [[…]] section.
 */
package unnamed;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.quanorix.ems2.R;

final class LinkSpanApplier implements SpanMarkup.SpanApplier {
	@Override
	public void applySpan(Spannable spannable, int start, int end) {
		spannable.setSpan(new ForegroundColorSpan(AppResources.getColor2(R.color.hyperlink_text_color)), start, end, 0);
		spannable.setSpan(new UnderlineSpan(), start, end, 0);
	}
}
