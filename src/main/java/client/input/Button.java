/*
 * Defines the mouse buttons as input constants, maps window-layer button codes back to them, and
 * tracks which buttons are held. The window layer reports changes through setDown, which keeps
 * both the per-button flag and a shared bit mask current.
 */
package client.input;

import client.Client;
import client.window.Draw;

import java.util.HashMap;
import java.util.Map;

public class Button extends Input<Button> {
    public static final Button MOUSE_LEFT = new Button("lmb", "Linke Maustaste", Draw.BUTTON_MOUSE_LEFT);
    public static final Button MOUSE_RIGHT = new Button("rmb", "Rechte Maustaste", Draw.BUTTON_MOUSE_RIGHT);
    public static final Button MOUSE_MIDDLE = new Button("mmb", "Mausrad-Taste", Draw.BUTTON_MOUSE_MIDDLE);
    public static final Button MOUSE_BTN_X = new Button("xmb", "Maus Seite 1", Draw.BUTTON_MOUSE_X);
    public static final Button MOUSE_BTN_Y = new Button("ymb", "Maus Seite 2", Draw.BUTTON_MOUSE_Y);
    public static final Button MOUSE_BTN_A = new Button("m6", "Maustaste 6", Draw.BUTTON_MOUSE_A);
    public static final Button MOUSE_BTN_B = new Button("m7", "Maustaste 7", Draw.BUTTON_MOUSE_B);
    public static final Button MOUSE_BTN_C = new Button("m8", "Maustaste 8", Draw.BUTTON_MOUSE_C);

    public static final Button[] VALUES = values(Button.class);
    private static final Map<Integer, Button> BUTTONS = new HashMap<>();
    private static int buttons = 0;

    static {
        for(final Button btn : VALUES)
            BUTTONS.put(btn.code, btn);
    }

    /**
     * Returns null for a code no constant uses.
     */
    public static Button getForCode(final int code) {
        return BUTTONS.get(code);
    }

    public static boolean isMouseDown() {
        return buttons != 0;
    }

    private final int code;
    private boolean down;

    private Button(final String name, final String display, final int code) {
        super(name, display);
        this.code = code;
    }

    @Override
    public boolean read() {
        // Reads as up whenever a screen is open, even if the button is physically held; isDown
        // reports the raw flag.
        return Client.CLIENT.open == null && this.down;
    }

    public void setDown(final boolean down) {
        this.down = down;
        // Each button owns the bit 1 << ordinal: the bit is cleared first and set again only when
        // down, so isMouseDown is true while any button is held.
        buttons = buttons & ~(1 << this.ordinal()) | (down ? 1 << this.ordinal() : 0);
    }

    public boolean isDown() {
        return this.down;
    }
}
