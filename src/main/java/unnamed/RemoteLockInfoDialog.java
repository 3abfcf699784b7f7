package unnamed;

/**
 * Modul Antitheft: informačný dialóg o uzamknutí mobilného zariadenia vzdialeným príkazom.
 *
 */
@PageInfo(name = "RemoteLockInfoDialog")
public class RemoteLockInfoDialog extends BaseDialog {
    private RemoteLockInfoContent content = new RemoteLockInfoContent ();

    @Override
    public void attachFragment (PageFragmentBase fragment) {
        content.setSender (Preferences.getSetting (PrefKey.REMOTE_LOCK_SENDER));
        // longValue unboxes the stored time, so a null setting throws here.
        content.setTime (Preferences.getSetting (PrefKey.REMOTE_LOCK_TIME).longValue ());
        content.setOnFragmentClickLissener (this);
    }

    @Override
    public PageFragmentBase getFragment () {
        return content;
    }

    @Override
    public void onItemClicked (int itemId) {
        // Any click closes the dialog before it is passed on.
        dismiss ();
        super.onItemClicked (itemId);
    }
}
