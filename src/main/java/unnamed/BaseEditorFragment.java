/*
 * Base page for editors that switch between view and edit mode; the subclass's Editor holds the
 * mode and acts as controller. The buttons depend on the mode and on whether editing was unlocked.
 * Edit mode shows cancel and save, and view mode shows an edit-as-admin button that requests admin
 * access through EditModeListener. The item index and the mode travel between pages as a settings
 * bundle, with the mode stored as its ordinal.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.SwipeablePageFragment.PageMode;

public abstract class BaseEditorFragment extends ModulePage
{
    /**
     * Static, so every editor page shares one button instance.
     */
    private static final ActionButton editAsAdminButton = new ActionButton(R.id.edit_as_admin_button, 0, R.string.antispam_edit_as_admin);
    /**
     * Set by unlockEditing and never reset in this class; consumePasswordRestore only reads it.
     */
    private boolean editUnlocked;
    private int currentItemIndex = 0;
  
    @Override
    public BasePage3 getController()
    {
        return getEditor();
    }
    
    protected boolean consumePasswordRestore()
    {
        return editUnlocked;
    }

    protected void unlockEditing()
    {
        editUnlocked = true;
    }
 
    protected PageMode getEditorMode()
    {
        return getEditor().getMode();
    }

    protected void setEditorMode(final PageMode mode)
    {
        getEditor().setMode(mode);
    }

    public int getCurrentItemIndex()
    {
        return currentItemIndex;
    }
   
    @Override
    public void attachFragment(PageFragment fragment)
    { 
        super.attachFragment(fragment);
        if (!editUnlocked)
        {
            // The standard button style is applied only while editing is still locked.
            getFragment().getPageHost().setButtonStyle(ViewStyles.ButtonStyle.STANDARD);    
        }    
        // The page registers itself so that clicks reach onItemClicked.
        getEditor().setOnFragmentClickLissener(this);
        updateButtons();
    }

    void updateButtons()
    {
        // Example: EDIT_MODE while locked shows cancel and save, and VIEW_MODE while locked shows
        // only the admin button. Once editing is unlocked, any mode falls through to
        // refreshButtons.
        PageMode mode = getEditorMode();
        if (mode != PageMode.VIEW_MODE && !consumePasswordRestore())
        {
            setButtons(PageFragment.cancelButton, PageFragment.saveButton);
        }
        else if (mode == PageMode.VIEW_MODE && !consumePasswordRestore())
        {
            setButtons(null, editAsAdminButton);
        }
        else
        {
            refreshButtons();
        }
    }

    @Override
    public void onItemClicked(int itemId)
    {
        super.onItemClicked(itemId);
        switch (itemId)
        {
            case R.id.save_button:
                // Subclasses can veto leaving the page by overriding isSaveAllowed; the default
                // returns true.
                if (isSaveAllowed())
                {
                    navigateBack();
                }
                break;
            case R.id.cancel_button:
                navigateBack();
                break;
            case R.id.edit_as_admin_button:
                authorizeAccess(AccessLevel.ADMIN, new EditModeListener(this));
                break;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The editor is refreshed on stop and the buttons are re-evaluated, because the mode may
        // have changed while the page was away.
        getEditor().refresh();
        updateButtons();
    }

    protected boolean isSaveAllowed()
    {
        return true;
    }

    @Override
    public void onArgsReceived(SettingsWriter<SettingKey2> args)
    {
        // Index and mode are stored so onResultReceived can restore them. The mode travels as an
        // ordinal, so PageMode order must match on both ends.
        args.putInt(SettingKey2.CURRENT_ITEM_INDEX, currentItemIndex);
        args.putInt(SettingKey2.EDITOR_MODE, getEditorMode().ordinal());
        super.onArgsReceived(args);
    }

    @Override
    public void onResultReceived(SettingsReader<SettingKey2> result)
    {
        currentItemIndex = result.getInt(SettingKey2.CURRENT_ITEM_INDEX);
        // An ordinal outside PageMode.values() throws ArrayIndexOutOfBoundsException.
        setEditorMode(PageMode.values()[result.getInt(SettingKey2.EDITOR_MODE)]);
        super.onResultReceived(result);
    }

    public abstract Editor getEditor();
   
    public static SettingsWriter<SettingKey2> createEditBundle(final int index)
    {
        final SettingsWriter<SettingKey2> bundle = new SettingsWriter<SettingKey2>();
        bundle.putInt(SettingKey2.CURRENT_ITEM_INDEX, index);
        // Produces the same bundle as createBundle(PageMode.EDIT_MODE, index).
        bundle.putInt(SettingKey2.EDITOR_MODE, PageMode.EDIT_MODE.ordinal());
        return bundle;
    }

    public static SettingsWriter<SettingKey2> createBundle(final PageMode mode, final int index)
    {
        final SettingsWriter<SettingKey2> bundle = new SettingsWriter<SettingKey2>();
        bundle.putInt(SettingKey2.CURRENT_ITEM_INDEX, index);
        bundle.putInt(SettingKey2.EDITOR_MODE, mode.ordinal());
        return bundle;
    }
}
