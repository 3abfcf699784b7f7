package unnamed;

class DeviceAdminChangeListener implements Timer.Listener {
    final DeviceAdminModule admin;

    DeviceAdminChangeListener(DeviceAdminModule _admin) {
        admin = _admin;
    }

    @Override
    public void onComplete() {
        // Moves to the opposite of the cached state: cached active takes the removal path,
        // otherwise the added path.
        if (admin.adminActive) {
            admin.notifyListeners();
        } else {
            admin.onAdminAdded();
        }
    }
}
