/*
 * Enums giving the integer codes used by the SpeechMike calls: a device selector, LED states, LED
 * colors and display states. Each constant stores its fixed code and getValue returns it, so
 * callers pass the constant rather than a raw number.
 */
package com.syrobex.rwl.integration.speechmike;

public class SpeechMikeControlUtilites {
    public static enum SpeechMikeDeviceId {

        /**
         * The only device selector, with code 0.
         */
        ALL(0);
        private final int mValue;

        private SpeechMikeDeviceId(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public static enum SpeechMikeLedState {

        /**
         * Codes 0 to 3 run from off to steady on; ALL_LEDS_OFF uses 101, outside that run.
         */
        OFF(0),
        BLINK_SLOW(1),
        BLINK_FAST(2),
        ON(3),
        //no color parameter
        ALL_LEDS_OFF(101);
        private final int mValue;

        private SpeechMikeLedState(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public static enum SpeechMikeLedColor {

        GREEN(0),
        RED(1),
        BLUE(2);
        private final int mValue;

        private SpeechMikeLedColor(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public static enum SpeechMikeDisplayState {

        /**
         * Codes run from 1 to 13 in declaration order; no constant uses 0.
         */
        STOP(1),
        PLAY(2),
        FAST_FORWARD(3),
        FAST_REWIND(4),
        VOR_STOP(5),
        RECORD_INSERT(6),
        RECORD_OVERWRITE(7),
        RECORD_STANDBY_INSERT(8),
        RECORD_STANDBY_OVERWRITE(9),
        COMMAND(10),
        RECORD_STANDBY_COMMAND(11),
        INSTRUCTION(12),
        IDENTIFY_DEVICE(13);
        private int mValue;

        SpeechMikeDisplayState(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
