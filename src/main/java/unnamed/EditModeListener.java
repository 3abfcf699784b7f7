/*
 * Once access is granted, switches the owning editor fragment to edit mode and then unlocks
 * editing.
 */
package unnamed;

import unnamed.SwipeablePageFragment.PageMode;

class EditModeListener implements AccessAuthorizer.Callback {
    final BaseEditorFragment owner;
    EditModeListener(BaseEditorFragment baseEditorFragment) {
        this.owner = baseEditorFragment;
    }

    @Override
    public void onAccessGranted() {
        owner.setEditorMode(PageMode.EDIT_MODE);
        owner.unlockEditing();
    }
}
