package com.quanorix.ems2.nativeapi.common;

import android.util.SparseArray;

/**
 * Versions of the loaded engine modules, read once the engine is initialized and again after
 * each update.
 */
public class Version {
    /** Module holding the virus signature database. */
    public static final int VIRUS_DATABASE = ModuleExtractor.AVNG;

    private static final int[] MODULE_IDS = new int[] {
            ModuleExtractor.AVNG, ModuleExtractor.HIPS, ModuleExtractor.UPDATER,
            ModuleExtractor.ESS, ModuleExtractor.ESR, ModuleExtractor.DSC };

    private static SparseArray<ModuleVersion> versions = new SparseArray<ModuleVersion>();

    public static synchronized void initialize() {
        SparseArray<ModuleVersion> loaded = new SparseArray<ModuleVersion>();
        for (int moduleId : MODULE_IDS) {
            ModuleVersion version = ModuleVersion.load(moduleId);
            if (version != null) {
                loaded.put(moduleId, version);
            }
        }
        versions = loaded;
    }

    /**
     * @return the version of the module, or null when it is not loaded
     */
    public static synchronized ModuleVersion get(int moduleId) {
        return versions.get(moduleId);
    }
}
