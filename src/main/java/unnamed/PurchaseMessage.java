/*
 * Purchase-operation message made of a command and data; setData lets a handler replace the data,
 * so one field can carry both the input and the answer.
 */
package unnamed;

public class PurchaseMessage {
    private PurchaseCommand command;
    private Object data;

    public PurchaseMessage(PurchaseCommand command, Object data) {
        this.command = command;
        this.data = data;
    }

    public PurchaseCommand getCommand() {
        return this.command;
    }

    public Object getData() {
        return this.data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public static enum PurchaseCommand {
        INITIALIZE, DEINITIALIZE, GET_PURCHASES, CONSUME_PURCHASE, GENERATE_PURCHASE_REQUEST, GET_PRODUCT_PRICE
    }
}
