package unnamed;

/**
 * One phone number of a contact, with the id of its row in the contacts provider.
 */
public class PhoneNumber implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String number;

    public PhoneNumber(int id, String number) {
        this.id = id;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return number;
    }
}
