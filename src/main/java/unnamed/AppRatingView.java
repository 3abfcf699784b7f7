package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * The view of the rating prompt: a question, five stars to pick a rating from, and buttons to
 * rate in the store or to close the prompt.
 */
public class AppRatingView extends BasePage3 {
	private static final int[] STAR_IDS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

	private final StarRatingFragment stars = new StarRatingFragment();
	private int rating;

	public AppRatingView() {
		setLayoutId(R.layout.dialog_app_rating);
	}

	@Override
	public void onContentViewCreated(View v) {
		stars.bindViews(v);
		for (int i = 0; i < STAR_IDS.length; i++) {
			final int starRating = i + 1;
			v.findViewById(STAR_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View star) {
					setRating(starRating);
				}
			});
		}
		stars.setRating(rating);
		v.findViewById(R.id.ok_button).setOnClickListener(this);
		v.findViewById(R.id.cancel_button).setOnClickListener(this);
	}

	public void setRating(int rating) {
		this.rating = rating;
		stars.setRating(rating);
	}

	public int getRating() {
		return rating;
	}
}
