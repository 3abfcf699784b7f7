/*
 * Edits one trusted SIM in the TRUSTED_SIMS setting list. attachFragment loads the stored list and
 * the IMSI of the inserted SIM, then shows either a new item or the stored entry at the current
 * index through onItemShown. A new item is prefilled from the inserted SIM when the
 * LOAD_CURRENT_SIM result flag was set. The IMSI field is locked whenever the shown SIM has the
 * inserted SIM's IMSI, and isSaveAllowed writes the form back as an update or an addition.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.LinkedList;

/**
 * Modul Antitheft: editačná stránka pre jednu položku v zozname dôverených SIM kariet.
 *
 */
@TrackedPage(name = "AntitheftTrustedSimEdit")
public class AntitheftTrustedSimEditPage extends BaseSimEditPage {
    private TrustedSimEditPage content = new TrustedSimEditPage ();
    private String currentImsi;
    private TrustedSim currentSim;
    private LinkedList<TrustedSim> sims;
    /**
     * Set from LOAD_CURRENT_SIM in onResultReceived; onItemShown reads it for new items.
     */
    private Boolean loadCurrent;

    @Override
    public void attachFragment (PageFragment fragment) {
        super.attachFragment (fragment);

        fragment.setTitle (R.string.page_trusted_sim);
        setHelpPage ("help_antitheft_simguard_add");

        content.setPageChangeListener (this);
        sims = SettingsAccessor.getSettingList (SettingKey.TRUSTED_SIMS);
        currentImsi = (String) CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_UI, CmdCode.ANTITHEFT_GET_CURRENT_SIM_IMSI).getResult ();

        content.setMode (getEditorMode ());
        content.setListener (new FragmentListener ());

        if (getEditorMode () == Editor.PageMode.NEW_ITEM)
            onItemShown (0, false);
        else
            onItemShown (getCurrentItemIndex (), false);
    }

    @Override
    protected boolean isSaveAllowed () {
        // Edit mode writes over a copy of currentSim, which onItemShown set; a mode other than
        // edit or new item saves nothing but still returns true.
        if (getEditorMode () == Editor.PageMode.EDIT_MODE) {
            TrustedSim sim = currentSim.copy ();
            content.saveSim (sim);
            SettingsAccessor.updateSettingItem (SettingKey.TRUSTED_SIMS, sim);
        }
        else if (getEditorMode () == Editor.PageMode.NEW_ITEM) {
            TrustedSim sim = new TrustedSim ();
            content.saveSim (sim);
            SettingsAccessor.addSettingItem (SettingKey.TRUSTED_SIMS, sim);
        }
        return true;
    }

    @Override
    public BasePage3 getController () {
        return content;
    }

    @Override
    public void onItemClicked (int itemId) {
    	if (itemId == R.id.load_current) {
            // Both constructor arguments receive the IMSI, so the name field shows the IMSI too;
            // false is passed as the close flag.
            TrustedSim currentTrustedSim = new TrustedSim (currentImsi, currentImsi);
            content.showSim (currentTrustedSim, false);
    	}
    	super.onItemClicked (itemId);
    }

    @Override
    public void onItemShown (int position, boolean close) {
        int p = getCurrentItemIndex ();

        super.onItemShown (p, close);

        TrustedSim sim;
        boolean remove;
        if (getEditorMode () == Editor.PageMode.NEW_ITEM) {
            if (loadCurrent) {
                // The name joins the localised "my" text, the network operator name and the
                // localised SIM text with spaces, and is paired with the inserted IMSI.
                sim = new TrustedSim (AppResources.getString2 (R.string.antitheft_my) + " " + DeviceInfo.getNetworkOperatorName () + " " + AppResources.getString2 (R.string.common_sim), currentImsi);
            } else
                sim = TrustedSim.EMPTY.copy ();

            // For a new item the IMSI is locked only when the prefilled IMSI is non-empty and
            // equals the inserted one.
            remove = !TextUtils2.isEmpty (currentImsi) && currentImsi.equals (sim.getImsi ());
            content.setMode (Editor.PageMode.NEW_ITEM);
        }
        else {
            sim = currentSim = sims.get (p);
            // In edit mode the stored entry's IMSI is locked if it belongs to the inserted SIM.
            remove = currentImsi != null && currentImsi.equals (currentSim.getImsi ());
        }

        content.setImsiLocked (remove);
        content.showSim (sim, close);
    }

    @Override
    public AccessLevel getAccessLevel () {
        return AccessLevel.USER;
    }

    @Override
    public void onResultReceived (SettingsReader<SettingKey2> result) {
        loadCurrent = result.getBoolean (SettingKey2.LOAD_CURRENT_SIM);

        super.onResultReceived (result);
    }

    public static SettingsWriter<SettingKey2> createArgs (boolean loadCurrent) {
        SettingsWriter<SettingKey2> args = BaseSimEditPage.createBundle (Editor.PageMode.NEW_ITEM, 0);
        args.putBoolean (SettingKey2.LOAD_CURRENT_SIM, loadCurrent);
        return args;
    }
}
