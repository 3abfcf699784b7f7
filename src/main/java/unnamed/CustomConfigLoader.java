/*
 * Holds the parsed custom config; loadConfig fills it and getConfig returns it, which is null
 * until a load succeeds.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.io.InputStream;

/**
 * Loads the custom configuration from the raw resource, decrypting it when needed.
 */
@LogLevel(level = 64)
public class CustomConfigLoader {
	private CustomConfig config;

	public boolean loadConfig() {
		InputStream in = AppResources.openRawStream(R.raw.custom);
		if (in != null) {
			// Unless the device reports a plain config, the raw stream is replaced by a decrypting
			// stream keyed with DeviceInfo.getConfigKey.
			if (!DeviceInfo.isPlainConfig()) {
				in = CryptoUtils.decrypt(DeviceInfo.getConfigKey(), in);
			}

			final XmlTreeParser configTree = XmlTreeParser.parse5(in);
			if (!configTree.isFailed()) {
				config = new CustomConfig(configTree);
				return true;
			}
			Logger.log(16, CustomConfigLoader.class, new Object[]{"${136}"});
		}
		return false;
	}

	public CustomConfig getConfig() {
		return config;
	}
}
