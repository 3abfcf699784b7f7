/*
 * Shows other security products found on the device during startup, or skips itself when none are
 * found. Attaching the page opens a reply channel keyed to this class and asks the
 * product-detection module for the full list. The session-timeout check repeats that request, and
 * detaching releases the channel. Each list reply either forwards NEXT to the data source set
 * through setListener or shows the products with cancel and next buttons.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

@TrackedPage(name = "AnotherProductsInstalled")
public class AnotherProductsPage extends ModulePage implements ChannelRegistry.ReplyListener, DataSourceAware  {
    private ModuleChannel productDetector;
    private FriendDataSource listener;
    private AnotherProductsView view = new AnotherProductsView();

    @Override
    public BasePage3 getController() {
        return view;
    }

    @Override
    public void attachFragment(PageFragment fragment) {
        super.attachFragment(fragment);
        getFragment().getPageHost().setDefaultButtons(true);

        // The channel delivers replies to onReplyReceived and stays open until onDetach releases
        // it.
        productDetector = ChannelRegistry.open(AnotherProductsPage.class, this);
        productDetector.sendCommand(ModuleAddress.SECURITY_PRODUCTS_DETECTION, CmdCode.SECURITY_PRODUCTS_GET_ALL);
    }

    @Override
    public void checkSessionTimeout() {
        productDetector.sendCommand(ModuleAddress.SECURITY_PRODUCTS_DETECTION, CmdCode.SECURITY_PRODUCTS_GET_ALL);
    }

    @Override
    public void onDetach() {
        productDetector.release();
        super.onDetach();
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
        return true;
    }

    @Override
    public void setListener(FriendDataSource listener) {
        this.listener = listener;
    }

    @Override
    public void onReplyReceived(ReplyMessage reply) {
        if (reply.getCode() == ReplyCmdCode.SECURITY_PRODUCTS_GET_ALL_RESULT) {
            LinkedList others = (LinkedList) reply.getData();
            // An empty list leaves nothing to show, so the page asks its data source to advance
            // instead of waiting for the user.
            if (others.isEmpty()) {
                listener.handleCommand(PageCommand.NEXT);
            } else {
                // Default buttons are switched off before the custom cancel and next buttons
                // replace them.
                getFragment().getPageHost().setDefaultButtons(false);
                view.setProducts(others);
                setButtons(new ActionButton(R.id.skip_button, 0, R.string.common_cancel),
                        new ActionButton(R.id.next_button, 0, R.string.common_next));
            }
        }
    }
}
