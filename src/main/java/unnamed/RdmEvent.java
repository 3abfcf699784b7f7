/*
 * Immutable pair of an event type and an arbitrary payload, handed to each listener by
 * RdmDispatcher.dispatchEvent; toString shows only the type.
 */
package unnamed;

public class RdmEvent {

  private final RdmEventType type;
  private final Object payload;

  public RdmEvent(RdmEventType type, Object payload) {
    this.type = type;
    this.payload = payload;
  }

  public RdmEventType getType() {
    return type;
  }

  public Object getPayload() {
    return payload;
  }

  @Override
  public String toString() {
    return this.type.toString();
  }
}
