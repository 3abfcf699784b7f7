/*
 * Forwards changes in either key-page field to updateButtonState, which re-checks both fields
 * together.
 */
package unnamed;

class KeyTextWatcher extends TextChangeWatcher {
    final KeyActivationPage2 page;

    KeyTextWatcher(final KeyActivationPage2 keyActivationFragment) {
        this.page = keyActivationFragment;
    }

    @Override
    public void onTextChanged() {
        page.updateButtonState();
    }
}
