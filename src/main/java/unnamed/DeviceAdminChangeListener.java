/*
 * Timer callback that applies a detected admin change: if the module still holds adminActive true,
 * the admin is now gone and the removal path runs; otherwise the added path runs.
 */
package unnamed;

class DeviceAdminChangeListener implements Timer.TimeoutListener {
    final DeviceAdminModule admin;

    DeviceAdminChangeListener(DeviceAdminModule _admin) {
        admin = _admin;
    }

    @Override
    public void onTimeout() {
        if (admin.adminActive) {
            admin.notifyListeners();
        } else {
            admin.onAdminAdded();
        }
    }
}
