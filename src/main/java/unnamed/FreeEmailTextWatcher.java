/*
 * Re-checks the free page's email on every text change so its validity listener stays current.
 */
package unnamed;

class FreeEmailTextWatcher extends TextChangeWatcher {
    final FreeActivationPage2 page;

    FreeEmailTextWatcher(FreeActivationPage2 page) {
        this.page = page;
    }

    @Override

    public void onTextChanged() {
        page.updateButtonState();
    }
}
