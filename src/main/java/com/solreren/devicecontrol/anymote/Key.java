package com.solreren.devicecontrol.anymote;

/**
 * The key codes and actions of the remote-control protocol's KeyEvent: Android's key codes for the
 * standard keys, and the projector's own codes above them.
 */
public final class Key {
    private Key() {
    }

    /**
     * Each number is the value sent on the wire; numbers must stay unique, because forNumber
     * returns the first match.
     */
    public enum Code {
        KEYCODE_UNKNOWN(0),
        KEYCODE_HOME(3),
        KEYCODE_BACK(4),
        KEYCODE_DPAD_UP(19),
        KEYCODE_DPAD_DOWN(20),
        KEYCODE_DPAD_LEFT(21),
        KEYCODE_DPAD_RIGHT(22),
        KEYCODE_DPAD_CENTER(23),
        KEYCODE_VOLUME_UP(24),
        KEYCODE_VOLUME_DOWN(25),
        KEYCODE_POWER(26),
        KEYCODE_MENU(82),
        KEYCODE_NEWKEY_SETTING(145),
        KEYCODE_MOUSE_LEFT(272),
        KEYCODE_FOCUS_DOWN(601),
        KEYCODE_FOCUS_UP(602),
        KEYCODE_LIGHT(605),
        KEYCODE_SHUT_DOWN(705),
        KEYCODE_NEWKEY_POWER(2011),
        KEYCODE_NEWKEY_AUTOFOCUS(2012);

        private final int number;

        Code(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /** The code with that number, or null when the protocol has none. */
        public static Code forNumber(int number) {
            for (Code code : values()) {
                if (code.number == number) {
                    return code;
                }
            }
            // Unknown numbers give null, not KEYCODE_UNKNOWN: forNumber(0) gives KEYCODE_UNKNOWN,
            // but forNumber(7) gives null.
            return null;
        }
    }

    public enum Action {
        /**
         * These numbers are sent on the wire too; any other number maps to null in forNumber.
         */
        UP(0),
        DOWN(1);

        private final int number;

        Action(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /** The action with that number, or null when the protocol has none. */
        public static Action forNumber(int number) {
            for (Action action : values()) {
                if (action.number == number) {
                    return action;
                }
            }
            return null;
        }
    }
}
