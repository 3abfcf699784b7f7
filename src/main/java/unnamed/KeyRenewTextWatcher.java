/*
 * Forwards each text change to KeyRenewPage.updateButtonState so validity is re-reported.
 */
package unnamed;

class KeyRenewTextWatcher extends TextChangeWatcher {
    final KeyRenewPage page;

    KeyRenewTextWatcher(KeyRenewPage page) {
        this.page = page;
    }

    @Override
    public void onTextChanged() {
        page.updateButtonState();
    }
}
