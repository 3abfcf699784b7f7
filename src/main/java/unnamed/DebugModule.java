/*
 * Answers debug queries by collecting statistics from the task scheduler, channel registry, trace
 * and RDM dispatcher into command results. It also keeps the push messages received, stamped with
 * a formatted time, in a history constructed with size 10. That history is returned as one text
 * block, starting from the last index.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class DebugModule extends BaseModule {

    private final BoundedHistory<String> pushMessages;

    public DebugModule() {
        this.pushMessages = new BoundedHistory<>(10);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.DEBUG;
    }

    @Override
    public void handleCommand(ModuleChannel fromChannel, CommandMessage command) {
        switch (command.getCode()) {
            case DEBUG_GET_TASKWORKER_STATISTIC:
                command.setResult(ServiceLocator2.get(TaskScheduler.class).getStatistic());
                break;
            case DEBUG_GET_TASKWORKER_TASKS_COUNT:
                command.setResult(ServiceLocator2.get(TaskScheduler.class).getTaskCount());
                break;
            case DEBUG_GET_CHANNELS_STATISTIC:
                command.setResult(ServiceLocator2.get(ChannelRegistry.class).getStatistic());
                break;
            case DEBUG_GET_PERFORMANCE_STATISTIC:
                command.setResult(Trace.getStatistic() + ServiceLocator2.get(RdmDispatcher.class).getUnfinishedReport());
                break;
            case BROADCAST_PUSH_MESSAGE_RECEIVED:
                if (command.getData() instanceof String) {
                    // Only String payloads are kept; each entry is the formatted current time, a
                    // space and the message.
                    pushMessages.add(TimeFormatter.format(AndroidVersion.now()) + " " + command.getData());
                }
                break;
            case DEBUG_GET_PUSH_MESSAGES_HISTORY:
                command.setResult(notifyListeners());
                break;
        }

        super.handleCommand(fromChannel, command);
    }

    private String notifyListeners() {
        StringBuilder builder = new StringBuilder();
        builder.append("---[Received Push Messages]---\n");
        // Walks indexes from size-1 down to 0; with three entries the order is 2, 1, 0, each on
        // its own line after the header.
        for (int i = pushMessages.size() - 1; i >= 0; i--) {
            builder.append(pushMessages.get(i)).append("\n");
        }
        return builder.toString();
    }
}
