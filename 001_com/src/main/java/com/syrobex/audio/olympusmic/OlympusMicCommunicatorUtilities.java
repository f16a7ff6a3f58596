/*
 * Sets up Olympus microphone support on Windows workstations and closes it again.
 * initOlympusButtons checks the platform and driver, opens the device, then registers an
 * OlympusMicCommandConverter that turns button events into actions on the given streamer-state
 * provider; closeOlympusMic closes the device. Failures are logged rather than thrown, so callers
 * carry on without microphone support.
 */
package com.syrobex.audio.olympusmic;

import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.winregistry.WinRegistrySystem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.olympusmic.OlympusMicCommunicator;
import com.syrobex.lib.olympusmic.OlympusMicException;
import com.syrobex.tools.lib.PlatformUtilities;

public class OlympusMicCommunicatorUtilities {

    public static void initOlympusButtons( StreamerStateProvider provider ) {
        if ( !PlatformUtilities.isWindows() ) {
            return;
        }
        // Without the registered 32-bit driver, nothing is opened or registered.
        if ( !WinRegistrySystem.is32bitDeviceDriverInstalled( "OlympusMic", "{BB5A6659-0AE4-4D24-9E84-9B01AA301863}" ) ) {
            DebugUtilities
                    .printTrace( "OlympusMic drivers not installed on this workstation. OlympusMic functionality won't be available." );
            return;
        }
        // Initialization failures are only logged, so the listener is still registered even when
        // opening the device failed.
        initializeOlympusMike();
        try {
            OlympusMicCommunicator.registerOlympusMicListener(
                    new OlympusMicCommandConverter( provider ) );
        }
        catch ( OlympusMicException e ) {
            DebugUtilities.printException( "Not enough memory to register OlympusMicListener.", e );
        }
    }

    /**
     * Counterpart of initOlympusButtons; a failure to close is logged and swallowed.
     */
    public static void closeOlympusMic() {
        try {
            OlympusMicCommunicator.closeOlympusMic();
        }
        catch ( OlympusMicException e ) {
            DebugUtilities.printException( "OlympusMicCommunicator failed to disconnect.", e );
        }
    }

    private static void initializeOlympusMike() {
        try {
            // The communicator is initialized before the microphone is opened; an exception from
            // either step skips the success trace.
            OlympusMicCommunicator.initialize();
            OlympusMicCommunicator.openOlympusMic();
            DebugUtilities.printTrace( "OlympusMic drivers successfully initialized. " );
        }
        catch ( OlympusMicException e ) {
            DebugUtilities.printException( "Error initializing the Olympus Mic communication: ", e );
        }
    }

}
