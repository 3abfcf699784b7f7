/*
 * Message keyed by an int code, with input data and a result slot that stays null until setResult
 * is called; toString prints the code in brackets, for example [5].
 */
package unnamed;

public class CodedMessage {
    private Object result;
    private int code;
    private Object data;

    public CodedMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return this.code;
    }

    public Object getData() {
        return this.data;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return this.result;
    }

    @Override
    public String toString() {
        return String.format("[%1$s]", new Object[]{Integer.valueOf(this.code)});
    }
}
