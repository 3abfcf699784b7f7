package unnamed;

import java.util.LinkedList;

/**
 * A contact picked from the address book: its display name, lookup key and phone numbers.
 */
public class ContactInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String lookupKey;
    private LinkedList<PhoneNumber> phoneNumbers = new LinkedList<PhoneNumber>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public LinkedList<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(LinkedList<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers != null ? phoneNumbers : new LinkedList<PhoneNumber>();
    }
}
