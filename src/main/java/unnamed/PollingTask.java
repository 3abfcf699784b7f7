/*
 * Repeatedly calls reportResult on the given scan task, pausing with sleep(333) between calls,
 * until the task is stopped.
 */
package unnamed;

public class PollingTask extends BillingCallbacks {

    private ScanTask poller;

    public PollingTask(ScanTask scanner) {
        poller = scanner;
    }

    @Override
    public void execute() {
        while (!isStopped()) {
            poller.reportResult();
            sleep(333);
        }
    }
    
}
