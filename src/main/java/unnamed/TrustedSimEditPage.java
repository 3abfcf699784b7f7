/*
 * Edits a trusted SIM's name and IMSI. One shared watcher calls updateSaveEnabled on every edit of
 * either field, and that reports to the EnabledStateListener whether both fields are filled.
 * showSim loads the entity at most once. onSaveState and onRestoreState keep the typed text across
 * view recreation.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class TrustedSimEditPage extends Editor {

    private EditText simNameEdit;
    private EditText simImsiEdit;
    private EnabledStateListener listener;
    private boolean imsiLocked;
    /**
     * Once true, later showSim calls never overwrite the fields, even with forceUpdate.
     */
    private boolean dataLoaded;
    /**
     * Created with the page; this one instance is registered on both edits in onContentViewCreated.
     */
    private TextChangeWatcher textWatcher = new TrustedSimTextWatcher(this);


    public TrustedSimEditPage() {
        setLayoutId(R.layout.antitheft_page_trusted_sim_edit);
    }

    public void setImsiLocked(boolean imsiLocked) {
        this.imsiLocked = imsiLocked;
    }

    @Override
    public void onContentViewCreated(View contentView) {

        simNameEdit = (EditText) contentView.findViewById(R.id.sim_name);
        simImsiEdit = (EditText) contentView.findViewById(R.id.sim_imsi);

        simNameEdit.addTextChangedListener(textWatcher);
        simImsiEdit.addTextChangedListener(textWatcher);
        
        super.onContentViewCreated(contentView);
    }


    /**
     * The condition reduces to: data not loaded, and either forceUpdate or no restored state. Name
     * is always editable; IMSI is editable unless locked (setEnabledState disables for true).
     */
    public void showSim(TrustedSim sim, boolean forceUpdate) {
        // Example: after recreation with restored state and forceUpdate false, the restored text
        // is kept. forceUpdate true loads the entity if nothing was loaded yet.
        if (!isDataLoaded() && (!isStateRestored() && !forceUpdate || forceUpdate)) {
            simNameEdit.setText(sim.getName());
            simImsiEdit.setText(sim.getImsi());
            dataLoaded = true;
        }

        ViewUtils.setEnabledState(simNameEdit, false);
        ViewUtils.setEnabledState(simImsiEdit, imsiLocked);

        updateSaveEnabled();
    }


    public boolean isDataLoaded() {
        return dataLoaded;
    }


    public boolean isNewItem() {
        return getMode() == PageMode.NEW_ITEM;
    }


    public void focusName() {
        simNameEdit.requestFocus();
        simNameEdit.selectAll();
        TileUtils.showKeyboard(simNameEdit);
    }


    public void saveSim(TrustedSim sim) {

        sim.setName(simNameEdit.getText().toString());
        sim.setImsi(simImsiEdit.getText().toString());
    }


    /**
     * Example: name "Work" with IMSI "  " reports false, since both values are trimmed. With no
     * listener nothing happens.
     */
    final void updateSaveEnabled() {
        if (listener != null) {
            boolean nameValid = simNameEdit.getText().toString().trim().length() > 0;
            boolean imsiValid = simImsiEdit.getText().toString().trim().length() > 0;
            listener.onChanged(nameValid && imsiValid);
        }
    }


    public void setListener(EnabledStateListener listener) {
        this.listener = listener;
    }


    /**
     * Unlike the friend page, there is no view check here, so the views must exist when state is
     * saved.
     */
    @Override
    public void onSaveState(SettingsWriter<FragmentState> state) {
        super.onSaveState(state);

        state.putString(FragmentState.SIM_NAME, simNameEdit.getText().toString());
        state.putString(FragmentState.SIM_IMSI, simImsiEdit.getText().toString());
    }


    @Override
    public void onRestoreState(SettingsReader<FragmentState> state) {

        simNameEdit.setText(state.getString(FragmentState.SIM_NAME));
        simImsiEdit.setText(state.getString(FragmentState.SIM_IMSI));

        super.onRestoreState(state);
    }
}
