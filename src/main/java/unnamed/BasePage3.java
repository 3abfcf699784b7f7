/*
 * Inflates a layout chosen by a subclass, then passes the new view to a hook where subclasses look
 * up and wire their views. Subclasses call setLayoutId in their constructor, because onCreateView
 * reads the id only when the view is created. Saving state writes a flag, and restoring reads it
 * back into stateRestored. Editor actions on text fields are sent to the click listener through
 * EditorActionHandler.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quanorix.ems2.R;

@LogLevel(level = 128)
public class BasePage3 extends LicensedFragment {
    private int layoutId;

    private boolean stateRestored;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero id means no subclass set a layout, so a placeholder layout is inflated instead.
        if (layoutId == 0) {
            layoutId = R.layout.no_layout_defined;
        }
        View v = inflater.inflate(layoutId, container);
        onContentViewCreated(v);
        return v;
    }

    /**
     * Empty hook that onCreateView calls with the inflated view just before returning it;
     * subclasses override it to find and wire their views.
     */
    public void onContentViewCreated(View v) {

    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public boolean isStateRestored() {
        return stateRestored;
    }

    public void onSaveState(SettingsWriter<FragmentState> settings) {
        settings.putBoolean(FragmentState.FRAGMENT_STATE_RESTORED, true);
    }

    public void onRestoreState(SettingsReader<FragmentState> settings) {
        stateRestored = settings.getBoolean(FragmentState.FRAGMENT_STATE_RESTORED);
    }

    public void bindEditorAction(final EditText editText, final int clickId) {
        editText.setOnEditorActionListener(new EditorActionHandler(this, clickId));
    }

    public void refreshAccessRights() {
    }
}
