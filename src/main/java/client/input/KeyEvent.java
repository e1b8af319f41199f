/*
 * Maps the window layer's integer codes for release, press and repeat events onto constants
 * through a table built once during class initialization.
 */
package client.input;

import client.window.Draw;

import common.util.BaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum KeyEvent implements BaseEnum<KeyEvent> {
    RELEASE(Draw.EVENT_RELEASE), PRESS(Draw.EVENT_PRESS), REPEAT(Draw.EVENT_REPEAT);

    private static final Map<Integer, KeyEvent> EVENTS = new HashMap<>();

    static {
        for(final KeyEvent evt : values())
            EVENTS.put(evt.code, evt);
    }

    /**
     * Returns null for an unknown code.
     */
    public static KeyEvent getForCode(final int code) {
        return EVENTS.get(code);
    }

    private final int code;

    private KeyEvent(final int code) {
        this.code = code;
    }
}
