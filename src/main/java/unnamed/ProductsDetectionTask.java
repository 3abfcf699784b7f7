/*
 * Task that runs the inherited process step on the current device info; owner keeps the module
 * that created it.
 */
package unnamed;

class ProductsDetectionTask extends BillingCallbacks {
  final SecurityProductsModule owner;

  ProductsDetectionTask(SecurityProductsModule owner) {
    this.owner = owner;
  }

  @Override public void execute() {
    process(DeviceInfo.getInfo());
  }

  @Override public String getTaskName() {
    return "EsetMobileProductsTask";
  }
}
