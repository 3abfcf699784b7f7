/*
 * Lists the stored trusted SIMs and opens AntitheftTrustedSimEditPage to add or edit them. Each
 * reload reads TRUSTED_SIMS into the adapter and asks the antitheft UI module for the inserted
 * SIM's IMSI. A load-current button appears only when that IMSI is known and not yet stored.
 * Deleting a selection that contains the inserted SIM goes through a dialog: the selection stays
 * in selectedSims until delete_button confirms it, while other deletions happen at once.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Modul Antitheft: stránka zoznamu dôverených SIM kariet.
 *
 */
@TrackedPage(name = "AntitheftTrustedSimList")
public class AntitheftTrustedSimListPage extends BaseListPage<TrustedSim> implements BaseListPage.ItemListener<TrustedSim> {
    private TrustedSimListPage content = new TrustedSimListPage ();
    /**
     * Selection awaiting dialog confirmation, in reversed order; null when nothing is pending, so
     * a repeated delete_button does nothing.
     */
    private LinkedList<TrustedSim> selectedSims;
    private String currentImsi;
    private ModuleChannel contactsChannel;

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);

        fragment.setTitle (R.string.menu_trusted_sim_cards);
        setList (content.getAdapter ());
        setVisibleActions (ActionButton.ADD_BUTTON);
        setItemListener (this);
        content.getAdapter ().setListener (this);
        content.setOnFragmentClickLissener (this);
        setHelpPage ("help_antitheft_simguard");

        // Opened without a reply listener; it serves the synchronous IMSI query in reloadList.
        contactsChannel = ChannelRegistry.open(getClass (), null);

        reloadList ();
    }

    private void reloadList () {
        LinkedList<TrustedSim> sims = SettingsAccessor.getSettingList (SettingKey.TRUSTED_SIMS);
        content.getAdapter ().setItems (sims);

        // Fetched on each reload, so the load-current check and the delete check in onAction use
        // the latest inserted IMSI.
        currentImsi = (String) contactsChannel.dispatch(new CommandMessage (ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_CURRENT_SIM_IMSI)).getResult ();

        boolean isCurrentInList = false;
        for (TrustedSim sim : sims) {
            if (sim.getImsi ().equals (currentImsi)) {
                isCurrentInList = true;
                break;
            }
        }

        // For example, with stored IMSIs A and B and inserted C the button shows; with inserted A,
        // or an empty IMSI, it is hidden.
        content.setLoadCurrentVisible (!isCurrentInList && !TextUtils2.isEmpty (currentImsi));
    }

    @Override
    public void onDetach () {
        contactsChannel.release();
    }

    @Override
    public BasePage3 getController () {
        return content;
    }

    @Override
    public void onItemOpened (TrustedSim item) {
        openPageWithArgs (AntitheftTrustedSimEditPage.class, buildEditArgs (Editor.PageMode.EDIT_MODE));
    }

    @Override
    public void onItemClicked (int itemId) {
        switch (itemId) {
        case R.id.load_current:
            // Opens a new item prefilled from the inserted SIM.
            openPageWithArgs (AntitheftTrustedSimEditPage.class, AntitheftTrustedSimEditPage.createArgs (true));
            break;
        case R.id.delete_button:
            // Confirmation from the delete dialog: removes the reversed selection that onAction
            // kept, reloads, and clears it.
            if (selectedSims != null) {
                for (TrustedSim sim : selectedSims) {
                    SettingsAccessor.removeSettingItem (SettingKey.TRUSTED_SIMS, sim);
                }
                reloadList ();
                selectedSims = null;
            }
            break;
        }
        super.onItemClicked (itemId);
    }

    @Override
    public void onAction (int action) {
        switch (action) {
        case ActionButton.EDIT_BUTTON:
            openPageWithArgs (AntitheftTrustedSimEditPage.class, buildEditArgs (Editor.PageMode.EDIT_MODE));
            break;
        case ActionButton.DELETE_BUTTON:
            // If the selection includes the inserted SIM, compared as TrustedSim(currentImsi,
            // currentImsi), deletion waits for confirmation through delete_button.
            // Removed at their indexes from the last row up, so the rows still to remove keep theirs.
            selectedSims = content.getAdapter ().getSelectedItems ();
            Collections.reverse (selectedSims);
            if (selectedSims.contains (new TrustedSim (currentImsi, currentImsi))) {
                content.showDeleteDialog ();
                break;
            }

            for (TrustedSim sim : selectedSims) {
                SettingsAccessor.removeSettingItem (SettingKey.TRUSTED_SIMS, sim);
            }
            selectedSims = null;
            reloadList ();
            break;
        case ActionButton.ADD_BUTTON:
            // Plain add opens a new-item bundle without the load-current flag.
            openPageWithArgs (AntitheftTrustedSimEditPage.class, BaseSimEditPage.createBundle (Editor.PageMode.NEW_ITEM, 0));
            break;
        }
        super.onAction (action);
    }

    private SettingsWriter<SettingKey2> buildEditArgs (Editor.PageMode editorMode) {
        // Position is the index of the first selected SIM in the full list, found by equals.
        TrustedSim currentSim = content.getAdapter ().getSelectedItems ().getFirst ();
        int position = content.getAdapter ().getItems ().indexOf (currentSim);
        return BaseSimEditPage.createBundle (editorMode, position);
    }

    @Override
    public AccessLevel getAccessLevel () {
        return AccessLevel.USER;
    }
}
