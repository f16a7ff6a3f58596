package com.syrobex.rwl.integration.speechmike;

import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.winregistry.WinRegistrySystem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;

public class SpeechMikeControlCommunicatorUtilities {
    /**
     * The converter is always built, so the input dialog works on any platform; the device
     * listener is added only on Windows.
     */
    public static void initSpeechmikeButtons(StreamerStateProvider uiContext, boolean isClickToRecordAllowed, SpeechMikeCommandHandler handler, boolean showInputDialog) {
        SpeechMikeCommandConverter listener = new SpeechMikeCommandConverter(uiContext, isClickToRecordAllowed, handler);
        // Don't even attempt to load/setup speech mike if we're not on windows
        if (PlatformUtilities.isWindows()) {
            // The listener is added even when initialization failed or no driver exists;
            // addListener then ignores it if load never ran.
            initializeSpeechMike();
            SpeechMikeControlCommunicator.addListener(listener);
        }
        if (showInputDialog) {
            SpeechMikeInputDialog.init(listener);
        }
    }

    public static void initializeSpeechMike() {
        // Don't even attempt to load/setup speech mike if we're not on windows
        if (!PlatformUtilities.isWindows()) {
            return;
        }
        // A failed earlier attempt leaves isLoaded false, so later calls retry the driver check
        // and the load.
        if (SpeechMikeControlCommunicator.isLoaded()) {
            return;
        }

        if (!isSpeechMikeDriverInstalled()) {
            return;
        }

        try {
            // Order matters: load connects, then initialize and activate go through
            // speechMikeCall, which only acts when loaded.
            SpeechMikeControlCommunicator.load();
            SpeechMikeControlCommunicator.initialize();
            SpeechMikeControlCommunicator.activate();
            DebugUtilities.printTrace("SpeechMike drivers successfully initialized.");
        } catch (SpeechMikeException ex) {
            DebugUtilities.printException("SpeechMike initialization failed.", ex);
        }
    }

    public static void unloadSpeechMike() {
        // Don't even attempt to load/setup speech mike if we're not on windows
        if (!PlatformUtilities.isWindows()) {
            return;
        }
        SpeechMikeControlCommunicator.unload();
    }

    /**
     * Looks the control's class identifier up in the registry.
     */
    private static boolean isSpeechMikeDriverInstalled() {
        // Checks whether the SpeechMike driver registered its 32 bit COM component
        if (WinRegistrySystem.is32bitDeviceDriverInstalled("SpeechMike", SpeechMikeControlCommunicator.CO_CLASS_UIID)) {
            return true;
        } else {
            DebugUtilities.printTrace("SpeechMike drivers not installed on this workstation. SpeechMike functionality won't be available.");
            return false;
        }
    }
}
