/*
 * Forwards each text change in the lock page's password field to
 * LockPasswordPage.onPasswordChanged, which it can call because both classes share a package.
 */
package unnamed;

class PasswordChangeAdapter extends TextChangeWatcher {
    final LockPasswordPage lockpasswordpage;

    PasswordChangeAdapter(final LockPasswordPage owner) {
        super();
        lockpasswordpage = owner;
    }

    @Override
    public void onTextChanged() {
        lockpasswordpage.onPasswordChanged();
    }
}
