/*
 * Translates raw Olympus microphone driver events into playback, recording, scrubbing and worklist
 * actions. Each callback is decoded into an OlympusMicMessage, looked up in a synchronized map of
 * StreamerStateRunnables, and the match is run under the provider's lock. The map is filled at
 * construction, and three programmable buttons are remapped whenever a microphone connects or
 * disconnects, because their meaning depends on the connected model. A count of connected devices
 * decides when to warn that no microphone is left.
 */
package com.syrobex.audio.olympusmic;

import static com.syrobex.audio.integration.MicrophoneCommandConverterUtilities.sendActionCommand;
import static com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities.NO_OP;
import static com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities.createChangePlayState;
import static com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities.createChangeRecordState;
import static com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities.createChangeScrubState;
import static com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities.createSeekToEnd;
import static com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities.createSeekToStart;
import static com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities.createStop;
import static com.syrobex.lib.olympusmic.OlympusMicMessage.*;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.olympusmic.OlympusMicCommunicator;
import com.syrobex.lib.olympusmic.OlympusMicListener;
import com.syrobex.lib.olympusmic.OlympusMicMessage;
import com.syrobex.lib.olympusmic.OlympusMicModel;

import ezjcom.JComException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class OlympusMicCommandConverter implements OlympusMicListener {

    /**
     * Maps OlympusMicMessage keys to StreamerStateRunnables; synchronized because button entries
     * are replaced while connection events are handled.
     */
    private final Map mCommandMap;
    private final StreamerStateProvider mProvider;
    /**
     * Captured on the constructing thread and reinstalled on callback threads that have no context
     * class loader.
     */
    private final ClassLoader mContextClassLoader;
    /**
     * Seeded from the driver's device count, or 0 if that query fails, then adjusted by connect
     * and disconnect messages.
     */
    private int mConnectedDeviceCounter;
    /**
     * Stops a second disconnection dialog from opening while one is in progress.
     */
    private boolean mIsDialogShowing;

    /**
     * The device count is read from the driver before initCommands, which queries the driver again
     * for the connected model.
     */
    public OlympusMicCommandConverter( StreamerStateProvider provider ) {
        mCommandMap = Collections.synchronizedMap( new HashMap() );
        mProvider = provider;
        initializeConnectedDeviceCounter();
        mIsDialogShowing = false;
        mContextClassLoader = Thread.currentThread().getContextClassLoader();
        initCommands();
    }

    /**
     * An unmapped message makes handleCommand log a warning, so releases and connection notices
     * needing no action are mapped to NO_OP. The ignored keys do not overlap the three presses
     * remapped by initializeButtonBehavior, so the two steps can run in either order.
     */
    private void initCommands() {
        mCommandMap.put( OLYMPUS_FUNCTION_PLAY_PRESSED, createChangePlayState( true ) );
        mCommandMap.put( OLYMPUS_FUNCTION_PLAY_RELEASED, createChangePlayState( false ) );
        mCommandMap.put( OLYMPUS_FUNCTION_RECORD_PRESSED, createChangeRecordState( true ) );
        mCommandMap.put( OLYMPUS_FUNCTION_RECORD_RELEASED, createChangeRecordState( false ) );
        mCommandMap.put( OLYMPUS_FUNCTION_REVERSE_PRESSED, createChangeScrubState( ScrubState.REWIND ) );
        mCommandMap.put( OLYMPUS_FUNCTION_REVERSE_RELEASED, createChangeScrubState( ScrubState.OFF ) );
        // Fast-forward and rewind presses jump to the end and to the start; their releases are
        // ignored below, unlike reverse, whose release turns scrubbing off.
        mCommandMap.put( OLYMPUS_FUNCTION_FFORWARD_PRESSED, createSeekToEnd() );
        mCommandMap.put( OLYMPUS_FUNCTION_REWIND_PRESSED, createSeekToStart() );
        mCommandMap.put( OLYMPUS_FUNCTION_STOP_PRESSED, createStop() );
        initializeButtonBehavior();
        ignoreCommand( OLYMPUS_FUNCTION_A_F1_RELEASED );
        ignoreCommand( OLYMPUS_FUNCTION_B_F1_RELEASED );
        ignoreCommand( OLYMPUS_FUNCTION_C_F3_PRESSED );
        ignoreCommand( OLYMPUS_FUNCTION_C_F3_RELEASED );
        ignoreCommand( OLYMPUS_FUNCTION_F4_PRESSED );
        ignoreCommand( OLYMPUS_FUNCTION_F4_RELEASED );
        ignoreCommand( OLYMPUS_FUNCTION_NEW_RELEASED );
        ignoreCommand( OLYMPUS_FUNCTION_FFORWARD_RELEASED );
        ignoreCommand( OLYMPUS_FUNCTION_REWIND_RELEASED );
        ignoreCommand( OLYMPUS_FUNCTION_STOP_RELEASED );
        ignoreCommand( OLYMPUS_MIC_DRIVER_CONNECTION );
        ignoreCommand( OLYMPUS_MIC_DRIVER_DISCONNECTION );
        ignoreCommand( OLYMPUS_MIC_DISCONNECT );
        ignoreCommand( OLYMPUS_MIC_CONNECT );
    }

    public void handleEvent( long eventType, long wParam, long lParam ) {

        // Driver callbacks can arrive on a thread with no context class loader; installing the one
        // captured at construction lets class loading in the handlers behave as on the
        // constructing thread.
        if ( Thread.currentThread().getContextClassLoader() == null ) {
            DebugManager.getDefault().printTrace(
                    "OlympusMicCommandConverter: Setting the context class loader on the callback" );
            Thread.currentThread().setContextClassLoader( mContextClassLoader );
        }

        // The long parameters are narrowed to int, keeping only their low 32 bits; a null result
        // means no known message matches them.
        OlympusMicMessage olympusMicMessage = OlympusMicMessage.getOlympusMicMessage( (int) eventType, (int) wParam,
                (int) lParam );

        if ( olympusMicMessage == null ) {
            DebugManager.getDefault().printWarning(
                    "Unknown command [" + eventType + ", " + wParam + ", " + lParam + "] "
                            + "received from the Olympus Mic. Doing nothing with it." );
            return;
        }
        // A newly connected model may have a different button layout, so the mapping is rebuilt.
        if ( olympusMicMessage.isMicrophoneConnectedMessage() ) {
            mConnectedDeviceCounter++;
            initializeButtonBehavior();
        }
        // Example: with 2 devices counted, one disconnect leaves 1 and rebuilds the mapping for
        // the remaining model; the next leaves 0 and shows the warning dialog instead.
        if ( olympusMicMessage.isMicrophoneDisconnectedMessage() ) {
            mConnectedDeviceCounter--;
            if ( mConnectedDeviceCounter <= 0 ) {
                handleNoMicrophoneConnected();
            }
            else {
                initializeButtonBehavior();
            }
        }
        // Connection and disconnection messages still go through the map, where they are NO_OP
        // entries.
        handleCommand( olympusMicMessage );

    }

    /**
     * The flag is set only around the dialog call, so a disconnect handled while that call is
     * still in progress returns at once instead of opening another dialog.
     */
    private void handleNoMicrophoneConnected() {
        if ( mIsDialogShowing ) {
            return;
        }
        mIsDialogShowing = true;
        MultiMonitorOptionDialog.showMessageDialog( null, "The Olympus microphone has been disconnected.",
                "Disconnected Olympus Microphone", JOptionPane.WARNING_MESSAGE );
        mIsDialogShowing = false;
    }

    /**
     * Runs the mapped action through the provider's invokeWithLock and returns true; a missing
     * mapping is logged as a warning and yields false.
     */
    private boolean handleCommand( OlympusMicMessage msg ) {
        StreamerStateRunnable runnable = (StreamerStateRunnable) mCommandMap.get( msg );
        DebugManager.getDefault().printDebug( "Got this message from Olympus Mic: " + msg );
        if ( runnable == null ) {
            DebugManager.getDefault().printWarning( "null runnable for " + msg );
            return false;
        }
        else {
            mProvider.invokeWithLock( runnable );
            return true;
        }
    }

    private void ignoreCommand( OlympusMicMessage commandKey ) {
        mCommandMap.put( commandKey, NO_OP );
    }

    /**
     * When the query fails the count starts at 0, so the first disconnect message drops it to -1
     * and already triggers the dialog.
     */
    private void initializeConnectedDeviceCounter() {
        try {
            mConnectedDeviceCounter = OlympusMicCommunicator.getDeviceCount();
        }
        catch ( JComException e ) {
            mConnectedDeviceCounter = 0;
        }
    }

    /**
     * If the model query fails, OlympusMicModel.NONE is used, and its hasFxButtons result picks
     * the layout.
     */
    private void initializeButtonBehavior() {
        OlympusMicModel currentModel = OlympusMicModel.NONE;
        try {
            currentModel = OlympusMicCommunicator.getConnectedModel();
        }
        catch ( JComException e ) {
            DebugManager.getDefault().printException( "Cannot determine the connected Olympus Mic model.", e );
        }

        if ( currentModel.hasFxButtons() ) {
            initializeFxButtonBehavior( currentModel );
        }
        else {
            initializeABButtonBehavior( currentModel );
        }
    }

    /**
     * A/F1 promotes priority in both layouts; here NEW sends and opens the next order, while B/F1
     * sends and returns to the worklist.
     */
    private void initializeABButtonBehavior( OlympusMicModel currentModel ) {
        DebugManager.getDefault().printTrace( "Initialize AB button behavior for Olympus Mic: " + currentModel );
        mCommandMap.put( OLYMPUS_FUNCTION_A_F1_PRESSED,
                sendActionCommand( "Promote the priority of the current order" ) );
        mCommandMap.put( OLYMPUS_FUNCTION_NEW_PRESSED,
                sendActionCommand( "Send to transcriptionist from microphone and automatically open next order" ) );
        mCommandMap.put( OLYMPUS_FUNCTION_B_F1_PRESSED,
                sendActionCommand( "Send to transcriptionist from microphone and return to worklist" ) );
    }

    /**
     * Same three keys as the A/B layout, but B/F1 and NEW swap roles: B/F1 sends and opens the
     * next order, NEW sends and returns to the worklist.
     */
    private void initializeFxButtonBehavior( OlympusMicModel currentModel ) {
        DebugManager.getDefault().printTrace( "Initialize Fx button behavior for Olympus Mic: " + currentModel );
        mCommandMap.put( OLYMPUS_FUNCTION_A_F1_PRESSED,
                sendActionCommand( "Promote the priority of the current order" ) );
        mCommandMap.put( OLYMPUS_FUNCTION_B_F1_PRESSED,
                sendActionCommand( "Send to transcriptionist from microphone and automatically open next order" ) );
        mCommandMap.put( OLYMPUS_FUNCTION_NEW_PRESSED,
                sendActionCommand( "Send to transcriptionist from microphone and return to worklist" ) );
    }

}
