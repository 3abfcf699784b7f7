/*
 * Lock screen page whose root view is added to a window overlay when it is created and removed
 * again by initModules. IntentLauncher.showLockScreen builds it directly and calls onCreateView
 * itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public class LockPageFragment extends PageFragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, and the passed container and saved state are
        // ignored, so callers may pass null for both.
        rootView = inflater.inflate(R.layout.page_lock, null);

        bindContainer(rootView);

        PageTitle pageTitle = new PageTitle();
        pageTitle.bindView(rootView);
        setPageHost(pageTitle);

        WindowOverlay.addOverlay(rootView);

        return rootView;
    }

    public void initModules() {
        WindowOverlay.removeOverlay(rootView);
    }

    /**
     * True hides the root view with GONE and false shows it; onCreateView must have run first.
     */
    public void setHidden(boolean visibility) {
        rootView.setVisibility(visibility ? View.GONE :  View.VISIBLE);
    }
}
