package unnamed;

public interface ConfigProvider {
	ConfigData getConfig();
}
