package unnamed;

/**
 * An item kept as XML NODE elements: written with XmlConfigWriter, read back from XmlConfigParser.
 */
public interface ConfigItem {
	void readFrom(XmlConfigParser parser);

	void writeTo(XmlConfigWriter writer);

	void setIndex(int index);
}
