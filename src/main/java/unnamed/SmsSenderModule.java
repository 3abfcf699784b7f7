/*
 * Sends queued SMS messages one at a time, with current as the message in flight. notifyListeners
 * starts the next queued message only when nothing is in flight, and each send result comes back
 * as SMS_SENT_RESULT. A failed message is queued again, and the queue head is resent after a delay
 * run by SmsTask. That task's completion clears current and sends the head.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.BillingCallbacks.BillingListener;
import unnamed.SmsSentResultReceiver.SendResult;

@LogLevel(level = 64)
public class SmsSenderModule extends BaseModule implements BillingListener {
  private Queue<SmsMessage> queue = new LinkedList<SmsMessage>();
  private SmsMessage current;

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.SMS_SENDER;
  }

  @Override public void handleCommand(ModuleChannel channel, CommandMessage request) {
    switch (request.getCode()) {
      case SMS_SEND_NEW:
        LinkedList<SmsMessage> messages = (LinkedList<SmsMessage>) request.getData();
        enqueue(messages);
        break;
      case SMS_SENT_RESULT:
        onSmsSent(request);
        break;
    }
    super.handleCommand(channel, request);
  }

  private void onSmsSent(CommandMessage request) {
    SendResult status = (SendResult) request.getData();
    // Status 8 counts as sent; any other status puts the message back at the tail. Only status 9
    // uses one of the 30 remaining retries, while retryCount grows on every failure.
    if (status.getStatus() != 8) {
      if (current.remainingRetryCount > 0) {
        if (status.getStatus() == 9) {
          current.remainingRetryCount--;
        }
        current.retryCount++;
        queue.add(current);
      } else {
        Logger.log(16, SmsSenderModule.class, new Object[]{"DO_NOT_PRINT_STACK_TRACE", "commandRecieved sending SMS message with code err:",
            SimInfo.getNetworkOperatorName()});
      }
      // The head is peeked, not polled, so it stays queued until the delay task reports status 1
      // and notifyListeners takes it. The delay is retryCount × 10000, so a message on its third
      // retry waits 30000.
      current = queue.peek();
      if (current != null) {
        // retry later, waiting longer with every retry
        SmsTask task = ServiceLocator2.get(SmsTask.class);
        task.setListener(this);
        MessageSender.sendMessageWithInt(task, current.retryCount * 10000);
      }
    } else {
      // Sending finished, continue with the next queued message
      current = null;
      notifyListeners();
    }
  }

  private void enqueue(LinkedList<SmsMessage> messages) {
    queue.addAll(messages);
    notifyListeners();
  }

  private void notifyListeners() {
    if (current == null) {
      current = queue.poll();
      if (current != null) {
        ModuleEvent.send(current.recipient, current.text, ModuleAddress.SMS_SENDER, CmdCode.SMS_SENT_RESULT);
      }
    }
  }

  @Override public void onEvent(int statusCode, Object result) {
    // Only status 1 from the delay task clears current and sends the next message.
    if (statusCode == 1) {
      current = null;
      notifyListeners();
    }
  }

  static public class SmsMessage {
    private int remainingRetryCount = 30;
    private int retryCount = 0;
    private String recipient;
    private String text;

    public SmsMessage(String recipient, String text) {
      this.recipient = recipient;
      this.text = text;
    }

    /**
     * Equality compares recipient and text only; the retry counters are ignored.
     */
    @Override public boolean equals(Object o) {
      boolean result = false;
      if (o instanceof SmsMessage) {
        SmsMessage msg = (SmsMessage) o;
        if (msg.recipient.equals(this.recipient) && msg.text.equals(this.text)) {
          result = true;
        }
      }
      return result;
    }

    @Override public String toString() {
      return "Recipient:" + recipient + " text:" + text + " remainingRetryCount:" + remainingRetryCount + " retry count:" + retryCount;
    }
  }
}
