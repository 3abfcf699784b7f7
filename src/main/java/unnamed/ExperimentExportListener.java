/*
 * Relays a finished A/B testing export to TrialAbTestingModule.uploadExportFile, passing the
 * export's data as the file name; failures and other export types are ignored.
 */
package unnamed;

class ExperimentExportListener implements BillingCallbacks.BillingListener {

    final TrialAbTestingModule owner;

    ExperimentExportListener(TrialAbTestingModule owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int result, Object data) {
        // The cast happens for every event, so data must always be an ABTestingExportRequest.
        ABTestingExportRequest exportFile = (ABTestingExportRequest) data;
        switch (result) {
            case BillingCallbacks.EVENT_HANDLED:
                switch (exportFile.getExportType()) {
                    case EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT: {
                        owner.uploadExportFile(exportFile.getData());
                        break;
                    }
                }
                break;
        }
    }
}
