package unnamed;

public interface ConfigWriter {
	void write(ConfigData config);
}
