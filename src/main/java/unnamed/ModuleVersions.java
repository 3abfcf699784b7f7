package unnamed;

import com.quanorix.ems2.nativeapi.common.ModuleVersion;
import com.quanorix.ems2.nativeapi.common.Version;

/**
 * Versions of the engine modules as reported in statistics.
 */
public class ModuleVersions {

    /**
     * @return the virus database version, or "" when the module is not loaded
     */
    public static String getVirusDbVersion() {
        ModuleVersion version = Version.get(Version.VIRUS_DATABASE);
        return version == null ? "" : version.displayVersion();
    }
}
