package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanorix.ems2.gui.common.controllers.NavigationStack;

/**
 * Rebuilds a NavigationStack from the parcel its writeToParcel wrote.
 */
public class NavigationStackCreator implements Parcelable.Creator<NavigationStack> {

	@Override
	public NavigationStack createFromParcel(Parcel source) {
		return new NavigationStack(source);
	}

	@Override
	public NavigationStack[] newArray(int size) {
		return new NavigationStack[size];
	}
}
