package unnamed;

import com.quanorix.ems2.nativeapi.common.ModuleVersion;
import com.quanorix.ems2.nativeapi.common.NativeInit;
import com.quanorix.ems2.nativeapi.common.Version;

/**
 * Version of the virus signature database the engine has loaded.
 */
public class SignatureDatabase {

    /**
     * Returns "" while the engine or its database module is not loaded.
     */
    public static String getVersion() {
        ModuleVersion version = Version.get(Version.VIRUS_DATABASE);
        return version == null ? "" : version.displayVersion();
    }

    /**
     * Reads the module versions again, after an update replaced the module files.
     */
    public static void reload() {
        if (NativeInit.isInitialized()) {
            Version.initialize();
        }
    }
}
