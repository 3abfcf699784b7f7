/*
 * Lists trusted SIMs in a searchable, multi-select ListPicker, with a load-current row and a
 * delete confirmation dialog. The dialog is created with the page and gets its texts and button
 * layout in onContentViewCreated. It shares the page's fragment click listener, so its button
 * clicks reach the same handler. onSaveState closes the dialog before the base state is saved.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class TrustedSimListPage extends BasePage3 implements ListController.ItemBinder<TrustedSim> {

    private ListPicker<TrustedSim> adapter;
    private View loadCurrentLayout;
    private ConfirmDialogFragment deleteDialog = new ConfirmDialogFragment();


    public TrustedSimListPage() {
        setLayoutId(R.layout.antitheft_page_trusted_sim_list);
    }


    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);

        adapter = new ListPicker<>(R.layout.antitheft_list_sim_item, this);
        adapter.setContainer(contentView.findViewById(R.id.list_layout));
        adapter.setMultiSelect(true);
        adapter.setSearchable(true);

        loadCurrentLayout = contentView.findViewById(R.id.load_current_layout);
        contentView.findViewById(R.id.load_current).setOnClickListener(this);

        deleteDialog.setContent(
                R.string.antitheft_delete_selected_sim
                , R.string.antitheft_remove_current_sim_from_trusted_confirmation
                , R.layout.buttons_dialog_cancel_delete
        );
    }


    @Override
    public void setOnFragmentClickLissener(LicensedFragment.FragmentClickListener listener) {
        deleteDialog.setOnFragmentClickLissener(listener);
        super.setOnFragmentClickLissener(listener);
    }


    public void showDeleteDialog() {
        // The dialog is anchored to the load-current layout, so onContentViewCreated must have
        // run.
        deleteDialog.showDialog(loadCurrentLayout);
    }


    @Override
    public void bindItem(TrustedSim item, View view, ListController.ItemViewHolder holder) {
        ViewUtils.setText3(view, R.id.sim_name, item.getName());
        ViewUtils.setText3(view, R.id.sim_imsi, item.getImsi());
        RtlUtils.applyLayoutDirection(view);
    }


    public ListPicker<TrustedSim> getAdapter() {
        return adapter;
    }


    /**
     * Needs onContentViewCreated to have bound the layout.
     */
    public void setLoadCurrentVisible(boolean visible) {
        loadCurrentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveState(SettingsWriter<FragmentState> state) {
        if (deleteDialog != null) {
            deleteDialog.closeDialog();
        }

        super.onSaveState(state);
    }
}
