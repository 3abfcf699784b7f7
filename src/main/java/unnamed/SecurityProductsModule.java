/*
 * Runs product detection as a background task and caches whether anything was found.
 * SECURITY_PRODUCTS_GET_ALL stores the requesting channel and starts a new task. onEvent then
 * receives the list, updates hasDetectedProducts and replies on that channel.
 * SECURITY_PRODUCTS_DETECTED answers from the cache without detecting.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

import unnamed.BillingCallbacks.BillingListener;

public class SecurityProductsModule extends BaseModule implements BillingListener {
  private ModuleChannel channel;
  /**
   * Starts true, so a query made before any detection finishes reports products as present.
   */
  private Boolean hasDetectedProducts = true;

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.SECURITY_PRODUCTS_DETECTION;
  }

  @Override
  public void handleCommand(ModuleChannel channel, CommandMessage request) {
    switch (request.getCode()) {
      case SECURITY_PRODUCTS_GET_ALL:
        this.channel = channel;
        MessageSender.sendMessage(notifyListeners());
        break;
      case SECURITY_PRODUCTS_DETECTED:
        request.setResult(hasDetectedProducts);
        break;
      default:
    }
    super.handleCommand(channel, request);
  }

  private BillingCallbacks notifyListeners() {
    BillingCallbacks task = new ProductsDetectionTask(this);
    task.setListener(this);
    return task;
  }

  @Override public void onEvent(int statusCode, Object result) {
    switch (statusCode) {
      case BillingCallbacks.EVENT_FINISHED:
        // On EVENT_FINISHED the result must be a List; an empty list sets the flag to false.
        hasDetectedProducts = !((List<?>) result).isEmpty();
        // A request sent without a channel (the EULA page's early detection) wants no reply.
        if (this.channel != null)
          this.channel.onReply(new ReplyMessage(ReplyCmdCode.SECURITY_PRODUCTS_GET_ALL_RESULT, result));
        break;
      default:
    }
  }
}
