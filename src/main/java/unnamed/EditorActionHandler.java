/*
 * Turns the keyboard's Done action on a text field into a click on a given id, which it delivers
 * to the owning page's fragment click listener.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final int clickId;
    final BasePage3 outer;

    EditorActionHandler(final BasePage3 outer, final int clickId) {
        super();
        this.outer = outer;
        this.clickId = clickId;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            outer.getOnFragmentClickLissener().onItemClicked(clickId);
        }
        // Returning false leaves the action unconsumed, so the field's default editor-action
        // handling still runs after the click is reported.
        return false;
    }
}
