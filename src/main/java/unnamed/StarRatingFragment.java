/*
 * Shows a rating from 0 to 5 as checked star boxes, once bindViews has found the five check boxes.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.quanorix.ems2.R;

public class StarRatingFragment extends Fragment {
	private CheckBox[] starViews = new CheckBox[5];

	public void bindViews(View view) {
		starViews[0] = (CheckBox) view.findViewById(R.id.star1);
		starViews[1] = (CheckBox) view.findViewById(R.id.star2);
		starViews[2] = (CheckBox) view.findViewById(R.id.star3);
		starViews[3] = (CheckBox) view.findViewById(R.id.star4);
		starViews[4] = (CheckBox) view.findViewById(R.id.star5);
	}

	public void setRating(int rating) {
		// Out-of-range ratings are logged and leave the stars unchanged.
		if (rating < 0 || rating > 5) {
			Logger.log(16, StarRatingFragment.class, new Object[]{"${234}", Integer.valueOf(rating)});
			return;
		}
		// Stars below the rating are checked: a rating of 3 checks the first three and clears the
		// last two.
		for (int i = 0; i < 5; i++)
			starViews[i].setChecked(i < rating);
	}
}
