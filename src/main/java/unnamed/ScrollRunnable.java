package unnamed;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.quanorix.ems2.gui.mainmenu.fragments.MainMenuFragment;

/**
 * Scrolls a right-to-left menu to its right end, where its first tile is.
 */
public class ScrollRunnable implements Runnable {
	private final MainMenuFragment menu;
	private final HorizontalScrollView scrollView;

	public ScrollRunnable(MainMenuFragment menu, HorizontalScrollView scrollView) {
		this.menu = menu;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		if (menu.getView() != null) {
			scrollView.fullScroll(View.FOCUS_RIGHT);
		}
	}
}
