package unnamed;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A SIM card the owner trusts, by name and IMSI. Two entries are the same SIM when their IMSIs
 * are equal, whatever their names.
 */
public class TrustedSim extends SettingListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final TrustedSim EMPTY = new TrustedSim("", "");

	private static final long ID_NAME = 1L;
	private static final long ID_IMSI = 2L;

	private String name;
	private String imsi;

	public TrustedSim() {
		this("", "");
	}

	public TrustedSim(String name, String imsi) {
		this.name = name;
		this.imsi = imsi;
	}

	public TrustedSim copy() {
		TrustedSim copy = new TrustedSim(name, imsi);
		copy.setIndex(getIndex());
		return copy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	@Override
	public void readFrom(XmlConfigParser parser) {
		for (ConfigData.Entry entry : parser.getConfig().getEntries()) {
			if (entry.getId() == ID_NAME) {
				name = entry.getValue().toString();
			} else if (entry.getId() == ID_IMSI) {
				imsi = entry.getValue().toString();
			}
		}
	}

	@Override
	public void writeTo(XmlConfigWriter writer) {
		List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
		entries.add(new ConfigData.Entry(ID_NAME, name));
		entries.add(new ConfigData.Entry(ID_IMSI, imsi));
		writer.write(new ConfigData(entries));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TrustedSim && String.valueOf(imsi).equals(String.valueOf(((TrustedSim) o).imsi));
	}

	@Override
	public int hashCode() {
		return String.valueOf(imsi).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
