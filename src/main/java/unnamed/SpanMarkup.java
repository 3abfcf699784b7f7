/*
 * Turns inline markup into styled text: text inside [[ and ]] gets link styling, and text inside
 * [b] and [/b] is bolded. replaceMarkup removes each complete token pair and calls a SpanApplier
 * on the inner text's position in the output. toSpannable runs the link pass first and feeds its
 * result into the bold pass. Spans from the first pass carry over because SpannableStringBuilder
 * copies spans from the Spanned pieces appended to it.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * Convert string containing specific markup to text span.
 *
 */
public class SpanMarkup {

	public static Spannable toSpannable(String text) {
		return applyBoldMarkup(applyLinkMarkup(text), false);
	}

	private static Spannable applyLinkMarkup(CharSequence text) {
		return replaceMarkup(text, "[[", "]]", new LinkSpanApplier());
	}

	private static Spannable applyBoldMarkup(CharSequence text, boolean colored) {
		return replaceMarkup(text, "[b]", "[/b]", new BoldSpanApplier(colored));
	}
	
	public static Spannable applyColoredBoldMarkup(CharSequence text) {
		return applyBoldMarkup(text, true);
	}

	private static Spannable replaceMarkup(CharSequence text, String startToken, String endToken, SpanApplier spanApplier) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int abbrevPos = 0;
		// Total length of the tokens removed so far, so a source index minus shift gives the
		// output index.
		int shift = 0;
		for (int pos = 0; pos < text.length();) {
			int startPos = TextUtils.indexOf(text, startToken, pos);
			int endPos = TextUtils.indexOf(text, endToken, startPos + startToken.length());

			//we got complete markup
			if (startPos >= 0 && endPos >= 0) {
				ssb.append(text.subSequence(pos, startPos));
				ssb.append(text.subSequence(startPos + startToken.length(), endPos));

				abbrevPos = startPos;
				// Example with "a[b]x[/b]c": startPos is 1 and endPos is 5, so the span runs from
				// 1 to 5-0-3=2, which covers "x" in the output "ax".
				spanApplier.applySpan(ssb, abbrevPos - shift, endPos - shift - startToken.length());

				pos = endPos + endToken.length();
				shift += startToken.length() + endToken.length();
			} else {
				// A start token without a closing token, or no further start token, copies the
				// rest of the text unchanged.
				ssb.append(text.subSequence(pos, text.length()));
				break;
			}
		}
		return ssb;
	}

	interface SpanApplier {
		public void applySpan(Spannable spannable, int start, int end);
	}
}
