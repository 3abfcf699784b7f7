/*
 * Revalidates the owning friend edit page after every change to the name text.
 */
package unnamed;

class TrustedFriendNameWatcher extends TextChangeWatcher {

    final TrustedFriendEditPage owner;


    TrustedFriendNameWatcher(TrustedFriendEditPage owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged() {
        owner.validateInput();
    }
}
