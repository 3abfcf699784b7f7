/*
 * Rechecks the SIM edit page's save state after every change to either watched field.
 */
package unnamed;

class TrustedSimTextWatcher extends TextChangeWatcher {

    final TrustedSimEditPage owner;

    TrustedSimTextWatcher(TrustedSimEditPage owner) {
        this.owner = owner;
    }


    @Override
    public void onTextChanged() {
        owner.updateSaveEnabled();
    }
}
