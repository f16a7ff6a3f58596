package com.syrobex.lib.desktoputilities.winregistry;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.prefs.Preferences;

/**
 * The registry of this machine, reached through the native methods of the Windows preferences
 * roots, and the checks made against it.
 */
public final class WinRegistrySystem {

    private static final String CLSID_KEY = "SOFTWARE\\Classes\\CLSID\\";

    private static WinRegistry sRegistry;

    private WinRegistrySystem() {
    }

    public static synchronized WinRegistry getRegistry() throws WinRegistryUnsupportedOperation {
        if (sRegistry == null) {
            Preferences userRoot = Preferences.userRoot();
            try {
                sRegistry = new WinRegistryImpl(userRoot.getClass(), userRoot, Preferences.systemRoot(), true);
            } catch (RuntimeException e) {
                throw new WinRegistryUnsupportedOperation(e);
            }
        }
        return sRegistry;
    }

    /**
     * Whether the 32-bit COM class of a device driver is registered (in the 32-bit view of
     * HKEY_LOCAL_MACHINE); false when the registry cannot be read.
     */
    public static boolean is32bitDeviceDriverInstalled(String deviceName, String coClassId) {
        try {
            return getRegistry().readStringSubKeys(WinRegistry.HKEY_LOCAL_MACHINE, CLSID_KEY + coClassId,
                WinRegistry.KEY_WOW64_32KEY) != null;
        } catch (WinRegistryUnsupportedOperation e) {
            DebugUtilities.printException("Cannot look up the " + deviceName + " driver in the registry.", e);
            return false;
        }
    }
}
