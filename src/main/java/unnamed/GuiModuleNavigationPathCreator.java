package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;

/**
 * Reads a GuiModuleNavigationPath in the order writeToParcel wrote it: the section name, the
 * stack flag, then the stack.
 */
public class GuiModuleNavigationPathCreator implements Parcelable.Creator<GuiModuleNavigationPath> {

	@Override
	public GuiModuleNavigationPath createFromParcel(Parcel source) {
		NavigationHolder.Section section = NavigationHolder.Section.valueOf(source.readString());
		NavigationStack stack = null;
		if (source.readInt() != 0) {
			stack = new NavigationStack(source);
		}
		return new GuiModuleNavigationPath(section, stack);
	}

	@Override
	public GuiModuleNavigationPath[] newArray(int size) {
		return new GuiModuleNavigationPath[size];
	}
}
