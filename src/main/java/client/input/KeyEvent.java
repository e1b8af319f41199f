package client.input;

import common.util.BaseEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Key event kinds, each found by its numeric code through getForCode.
 */
public enum KeyEvent implements BaseEnum<KeyEvent> {
    RELEASE(0), PRESS(1), REPEAT(2);

    private static final Map<Integer, KeyEvent> EVENTS = new HashMap<>();

    static {
        for(final KeyEvent evt : values())
            EVENTS.put(evt.code, evt);
    }

    public static KeyEvent getForCode(final int code) {
        // Returns null for an unknown code.
        return EVENTS.get(code);
    }

    private final int code;

    private KeyEvent(final int code) {
        this.code = code;
    }
}
