package unnamed;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A person the owner trusts: a name, phone numbers, and whether SMS commands from them may reset
 * the password remotely.
 */
public class TrustedFriend extends SettingListItem implements Serializable, unnamed.Serializable {

	private static final long serialVersionUID = 1L;

	public static final TrustedFriend EMPTY = new TrustedFriend("", new LinkedList<String>());

	private static final long ID_NAME = 1L;
	private static final long ID_ALLOW_REMOTE_RESET = 0x1000002L;
	/** Numbers take the ids from here on, one each. */
	private static final long ID_FIRST_NUMBER = 0x100L;

	private String name;
	private LinkedList<String> phoneNumbers;
	private boolean allowRemoteReset;

	public TrustedFriend() {
		this("", new LinkedList<String>());
	}

	public TrustedFriend(String name, List<String> phoneNumbers) {
		this.name = name;
		this.phoneNumbers = phoneNumbers != null ? new LinkedList<String>(phoneNumbers) : new LinkedList<String>();
	}

	public TrustedFriend copy() {
		TrustedFriend copy = new TrustedFriend(name, phoneNumbers);
		copy.allowRemoteReset = allowRemoteReset;
		copy.setIndex(getIndex());
		return copy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LinkedList<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers != null ? new LinkedList<String>(phoneNumbers) : new LinkedList<String>();
	}

	public boolean isAllowRemoteReset() {
		return allowRemoteReset;
	}

	public void setAllowRemoteReset(boolean allowRemoteReset) {
		this.allowRemoteReset = allowRemoteReset;
	}

	@Override
	public void readFrom(XmlConfigParser parser) {
		phoneNumbers = new LinkedList<String>();
		for (ConfigData.Entry entry : parser.getConfig().getEntries()) {
			if (entry.getId() == ID_NAME) {
				name = entry.getValue().toString();
			} else if (entry.getId() == ID_ALLOW_REMOTE_RESET) {
				allowRemoteReset = !"0".equals(entry.getValue().toString());
			} else if (entry.getId() >= ID_FIRST_NUMBER && entry.getId() < 0x1000000L) {
				phoneNumbers.add(entry.getValue().toString());
			}
		}
	}

	@Override
	public void writeTo(XmlConfigWriter writer) {
		List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
		entries.add(new ConfigData.Entry(ID_NAME, name));
		entries.add(new ConfigData.Entry(ID_ALLOW_REMOTE_RESET, Integer.valueOf(allowRemoteReset ? 1 : 0)));
		long id = ID_FIRST_NUMBER;
		for (String number : phoneNumbers) {
			entries.add(new ConfigData.Entry(id++, number));
		}
		writer.write(new ConfigData(entries));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TrustedFriend)) {
			return false;
		}
		TrustedFriend other = (TrustedFriend) o;
		return String.valueOf(name).equals(String.valueOf(other.name)) && phoneNumbers.equals(other.phoneNumbers)
				&& allowRemoteReset == other.allowRemoteReset;
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode() * 31 + phoneNumbers.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Field 0 is the name, 1 the remote reset flag, 2 the count of numbers and the numbers follow.
	 */
	@Override
	public void readFrom(unnamed.Serializable.Reader reader) {
		name = reader.getString(0);
		allowRemoteReset = reader.getInt(1) != 0;
		int count = reader.getInt(2);
		phoneNumbers = new LinkedList<String>();
		for (int i = 0; i < count; i++)
			phoneNumbers.add(reader.getString(3 + i));
	}

	@Override
	public void writeTo(unnamed.Serializable.Writer writer) {
		writer.put(0, name);
		writer.put(1, allowRemoteReset ? 1 : 0);
		writer.put(2, phoneNumbers.size());
		int i = 3;
		for (String number : phoneNumbers)
			writer.put(i++, number);
	}
}
