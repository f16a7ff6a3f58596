package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.SpeechMikeButtonMapping;
import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;
import com.mmodal.cds.capture.IDeviceListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This object is used to interpret button events coming from the SpeechMike and translate that
 * into something that MelvaVo can understand.
 */
public class MultiModalSpeechMikeListener implements IDeviceListener {
    /**
     * SpeechMike Air button id that is not covered by Buttons.intValue(); it is mapped to F1
     * explicitly.
     */
    private static final int SPEECHMIKE_AIR_F1_BUTTON_ID = 115;
    private static final Map SPEECHMIKE_ADDITIONAL_MAPPING = createAdditionalMapping();

    /**
     * The rewind and fast forward buttons are not expected to receive a release event;
     * their "stop" variants are translated into a release of the matching "start" button.
     */
    private static final Set NON_RELEASABLE_BUTTONS = new HashSet(Arrays.asList(new Buttons[] { Buttons.RWDSTOP,
            Buttons.RWDSTART, Buttons.FWDSTOP, Buttons.FWDSTART }));

    private final SpeechMikeButtonMapping mSpeechMikeButtonMapping;

    public MultiModalSpeechMikeListener(SpeechMikeButtonMapping speechMikeButtonMapping) {
        mSpeechMikeButtonMapping = speechMikeButtonMapping;
    }

    @Override
    public void deviceConnectionChange(boolean isConnected) {
        // The message is inverted: when isConnected is true it logs "disconnected".
        DebugUtilities.printTrace("SpeechMike is now "
                                  + (isConnected ? "disconnected" : "connected"));
    }

    @Override
    public boolean keyPressed(int buttonId, boolean isReleased) {
        Buttons whatButton = convertIdToButton(buttonId);
        if (whatButton == null) {
            DebugUtilities.printTrace("MultiModalSpeechMikeListener: Button " + buttonId + " that is "
                                      + (isReleased ? "released" : "pressed") + " is unknown"
                                      + " and will not be handled by MelvaVo, unless M*Modal does!");
            // No key that we care about was pressed, this should be propagated to
            // mmodal SDK
            return false;
        }

        SpeechMikeButtonEvent event = createSpeechMikeButtonEvent(whatButton, !isReleased);
        DebugUtilities.printTrace("MultiModalSpeechMikeListener: Button " + buttonId + " translates to " + event +
                                  " will be handled by MelvaVo.");
        // The result tells the SDK whether MelvaVo consumed the event; false leaves the event
        // for M*Modal.
        return mSpeechMikeButtonMapping.handle(event);
    }

    @SuppressWarnings("boxing")
    static SpeechMikeButtonEvent createSpeechMikeButtonEvent(Buttons button, boolean isPressed) {
        // A release of the rewind or fast forward buttons is not expected, so it fails fast with
        // IllegalArgumentException.
        if (!isPressed && NON_RELEASABLE_BUTTONS.contains(button)) {
            throw new IllegalArgumentException("Not supposed to receive a released event for: " + button);
        }
        // The "stop" buttons are turned into a release of the matching "start" button
        // so that our start/stop semantic works correctly
        if (button == Buttons.RWDSTOP) {
            button = Buttons.RWDSTART;
            isPressed = false;
        }
        else if (button == Buttons.FWDSTOP) {
            button = Buttons.FWDSTART;
            isPressed = false;
        }
        return new SpeechMikeButtonEvent(button, isPressed);
    }

    private Buttons convertIdToButton(int buttonId) {
        Buttons button = null;
        // Entries in the additional mapping are checked first, so they override any Buttons
        // constant that has the same id.
        if (SPEECHMIKE_ADDITIONAL_MAPPING.containsKey(buttonId)) {
            button = (Buttons)SPEECHMIKE_ADDITIONAL_MAPPING.get(buttonId);
        }
        else {
            Buttons[] buttons = Buttons.values();
            for (Buttons b : buttons) {
                if (b.intValue() == buttonId) {
                    button = b;
                    break;
                }
            }
        }
        return button;
    }

    @Override
    public void codeScanned(String code) {
        DebugUtilities.printDebug("Received scanned code from SpeechMike: " + code);
    }

    @SuppressWarnings("unchecked")
    private static Map createAdditionalMapping() {
        Map map = new HashMap();
        // Additional SpeechMike mappings:
        //  F1 => Selects the viewport
        map.put(SPEECHMIKE_AIR_F1_BUTTON_ID, Buttons.F1);
        return Collections.unmodifiableMap(map);
    }

}
