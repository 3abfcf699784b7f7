/*
 * Shows who locked the device remotely and when, read from the REMOTE_LOCK_SENDER and
 * REMOTE_LOCK_TIME settings, and closes on any click.
 */
package unnamed;

/**
 * Modul Antitheft: informačný dialóg o uzamknutí mobilného zariadenia vzdialeným príkazom.
 *
 */
@TrackedPage(name = "RemoteLockInfoDialog")
public class RemoteLockInfoDialog extends BaseDialog {
    private RemoteLockInfoDialog2 content = new RemoteLockInfoDialog2 ();

    @Override
    public void bindView (BasePage3 fragment) {
        content.setSender (SettingsAccessor.getSetting (SettingKey.REMOTE_LOCK_SENDER));
        content.setTime (SettingsAccessor.getSetting (SettingKey.REMOTE_LOCK_TIME).longValue ());
        content.setOnFragmentClickLissener (this);
    }

    @Override
    public BasePage3 getView () {
        return content;
    }

    @Override
    public void onItemClicked (int itemId) {
        // Every item click dismisses first, then the base handler still runs.
        dismiss ();
        super.onItemClicked (itemId);
    }
}
