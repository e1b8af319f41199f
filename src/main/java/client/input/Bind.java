/*
 * Defines the key bindings as fixed constants, keeps each one's current input, and turns raw input
 * state into held and just-pressed flags. The static fields are shared by all binds: the window
 * and input switches gate reading, while waitingFor and keyRelease drive interactive rebinding.
 * updateBinds should run once per frame before binds are queried, because isPressed holds only for
 * the update on which a press begins. Rebinding starts with disableInput(bind); setBind then
 * consumes events until an input is assigned, after which enableInput can turn input back on.
 */
package client.input;

import client.Client;
import client.gui.element.Element;
import client.util.StringUtil;
import client.vars.CVar;
import client.vars.CVarCategory;

import common.init.Color;
import common.util.Enumeration;

public class Bind extends Enumeration<Bind> implements CVar {
    // Bewegung
    public static final Bind FORWARD      = new Bind(BindCategory.MOVEMENT, "forward", "Vorwärts", Keysym.W, 1, 0);
    public static final Bind LEFT         = new Bind(BindCategory.MOVEMENT, "left", "Nach links", Keysym.A, 0, 1);
    public static final Bind BACKWARD     = new Bind(BindCategory.MOVEMENT, "backward", "Rückwärts", Keysym.S, 1, 2);
    public static final Bind RIGHT        = new Bind(BindCategory.MOVEMENT, "right", "Nach rechts", Keysym.D, 2, 1);

    public static final Bind UP           = new Bind(BindCategory.MOVEMENT, "up", "Aufwärts, Sprung", Keysym.SPACE, 3, 0);
    public static final Bind DOWN         = new Bind(BindCategory.MOVEMENT, "down", "Abwärts, Langsam", Keysym.LEFT_CONTROL, 3, 2);
    public static final Bind FAST         = new Bind(BindCategory.MOVEMENT, "fast", "Schneller", Keysym.LEFT_SHIFT, 3, 3);

    // Interaktion
    public static final Bind PRIMARY      = new Bind(BindCategory.INTERACTION, "primary", "Primäre Aktion", Button.MOUSE_LEFT, 0, 0);
    public static final Bind SECONDARY    = new Bind(BindCategory.INTERACTION, "secondary", "Sekundäre Aktion", Button.MOUSE_RIGHT, 0, 1);
    public static final Bind TERTIARY     = new Bind(BindCategory.INTERACTION, "tertiary", "Tertiäre Aktion", Button.MOUSE_MIDDLE, 0, 2);
    public static final Bind QUARTERNARY  = new Bind(BindCategory.INTERACTION, "quarternary", "Quartäre Aktion", Keysym.R, 0, 3);
    public static final Bind INFOMODE     = new Bind(BindCategory.INTERACTION, "infomode", "Infomodus ändern", Keysym.Z, 3, 0);
    public static final Bind RENAME       = new Bind(BindCategory.INTERACTION, "rename", "Umbenennen", Keysym.M, 2, 3);
    public static final Bind DISPOSE      = new Bind(BindCategory.INTERACTION, "dispose", "Ablegen", Keysym.F, 3, 3);
    public static final Bind PERSPECTIVE  = new Bind(BindCategory.INTERACTION, "perspective", "Perspektive", Keysym.F4, 2, 0);
    public static final Bind ZOOM         = new Bind(BindCategory.INTERACTION, "zoom", "Kamera zoomen", Keysym.Y, 3, 1);
    public static final Bind CHARACTER    = new Bind(BindCategory.INTERACTION, "character", "Charakter ändern", Keysym.F11, 2, 1);

    // Inventar
    public static final Bind INVENTORY    = new Bind(BindCategory.INVENTORY, "inventory", "Inventar öffnen", Keysym.E, 0, 0);
    public static final Bind DESELECT     = new Bind(BindCategory.INVENTORY, "deselect", "Abwählen", Keysym.N, 3, 0);
    public static final Bind SELECT_PREV  = new Bind(BindCategory.INVENTORY, "select_prev", "Vorige Kategorie", Keysym.TAB, 0, 1);
    public static final Bind SELECT_NEXT  = new Bind(BindCategory.INVENTORY, "select_next", "Nächste Kategorie", Keysym.Q, 3, 1);

    public static final Bind SELECT_USEABLE      = new Bind(BindCategory.INVENTORY, "select_useable", "Kat. Verwendbares", Keysym.N1, 1, 2);
    public static final Bind SELECT_TOOL         = new Bind(BindCategory.INVENTORY, "select_tool", "Kat. Werkzeuge", Keysym.N2, 2, 2);
    public static final Bind SELECT_WEAPON       = new Bind(BindCategory.INVENTORY, "select_weapon", "Kat. Waffen", Keysym.N3, 0, 3);
    public static final Bind SELECT_THROWABLE    = new Bind(BindCategory.INVENTORY, "select_throwable", "Kat. Werfbares", Keysym.N4, 1, 3);
    public static final Bind SELECT_CONSUMABLE   = new Bind(BindCategory.INVENTORY, "select_consumable", "Kat. Einnehmbares", Keysym.N5, 2, 3);
    public static final Bind SELECT_PLACEABLE    = new Bind(BindCategory.INVENTORY, "select_placeable", "Kat. Platzierbares", Keysym.N6, 3, 3);

    // Allgemein
    public static final Bind COMMAND      = new Bind(BindCategory.GENERAL, "command", "Befehl / Chat", Keysym.C, 3, 3);
    public static final Bind INFO         = new Bind(BindCategory.GENERAL, "info", "Infos einblenden", Keysym.CIRCUMFLEX, 3, 0);
    public static final Bind MENU         = new Bind(BindCategory.GENERAL, "menu", "Menü", Keysym.ESCAPE, 0, 0);
    public static final Bind SCREENSHOT   = new Bind(BindCategory.GENERAL, "screenshot", "Bildschirmfoto", Keysym.F10, 0, 3);
    public static final Bind SHOW         = new Bind(BindCategory.GENERAL, "overlay", "Perf.-Anzeige", Keysym.F2, 3, 1);
    public static final Bind FULLSCREEN   = new Bind(BindCategory.GENERAL, "fullscreen", "Vollbild", Keysym.F12, 1, 3);

    // Debug
    public static final Bind CONSOLE      = new Bind("console", "Konsole", Keysym.F1);
    /**
     * CONSOLE above and CHEAT use the short constructor, so they have no BindCategory and -1 for
     * both positions.
     */
    public static final Bind CHEAT        = new Bind("cheat", "Schummeln / Debug", Keysym.F3);

    /**
     * Initialized after the constants above, as static fields initialize in textual order;
     * updateBinds and isDupe iterate it.
     */
    public static final Bind[] VALUES = values(Bind.class);
    private static boolean windowActive = false;
    private static boolean inputEnabled = false;
    /**
     * Cleared by disableMouse and set back by updateBinds after all binds are updated, so a
     * disable suppresses mouse-button press edges for exactly one update.
     */
    private static boolean mouseEnabled = false;
    /**
     * The bind being reassigned, and the key whose release is awaited before assignment or before
     * input is re-enabled.
     */
    private static Bind waitingFor = null;
    private static Keysym keyRelease = null;

    public static void updateBinds() {
        for(final Bind bind : VALUES)
            bind.update();
        // Set only after the loop, so a preceding disableMouse still applies to the updates just
        // made.
        mouseEnabled = true;
        // Wheels are reset each frame, and also whenever window focus changes.
        for(final Wheel whee : Wheel.VALUES)
            whee.reset();
    }

    public static void disableMouse() {
        mouseEnabled = false;
    }

    public static boolean isInputEnabled() {
        return inputEnabled;
    }

    public static void disableInput(final Bind wait) {
        inputEnabled = false;
        waitingFor = wait;
    }

    /**
     * Turns input off until the given key has been released, which enableInput checks.
     */
    public static void disableInput(final Keysym release) {
        inputEnabled = false;
        keyRelease = release;
    }

    public static Bind getWaiting() {
        return waitingFor;
    }

    public static void unsetWaiting() {
        waitingFor = null;
    }

    public static void enableInput() {
        // Refuses while a rebind is pending or while the remembered key still reads as held, so a
        // key still down from before cannot leak into the binds.
        if(waitingFor == null && (keyRelease == null || !keyRelease.read()))
            inputEnabled = true;
    }

    public static void setBind(final Input input, final boolean release) {
        // Events are ignored unless a rebind is pending. A key press is only remembered, and the
        // bind is assigned on that key's release; a press of a non-keyboard input is assigned at
        // once. Presses while a key is already remembered, and releases of other inputs, are
        // ignored.
        if(waitingFor != null) {
            if(release) {
                if(input == keyRelease) {
                    waitingFor.input = input;
                    waitingFor = null;
                    keyRelease = null;
                    // Marks the client dirty and reformats any open screen so it reflects the new
                    // assignment.
                    Client.CLIENT.setDirty();
                    if(Client.CLIENT.open != null)
                        Client.CLIENT.open.reformat();
                }
            } else if(keyRelease == null) {
                if(input instanceof Keysym)
                    keyRelease = (Keysym) input;
                else {
                    waitingFor.input = input;
                    waitingFor = null;
                    Client.CLIENT.setDirty();
                    if(Client.CLIENT.open != null)
                        Client.CLIENT.open.reformat();
                }
            }
        }
    }

    public static boolean isWindowActive() {
        return windowActive;
    }

    public static void setWindowActive(final boolean active) {
        windowActive = active;
        for(final Wheel whee : Wheel.VALUES)
            whee.reset();
    }

    private final Input defInput;
    private final BindCategory category;
    /**
     * controlX and controlY are stored unchanged from the constructor and only exposed through
     * getX and getY; the debug binds use -1 for both.
     */
    private final int controlX;
    private final int controlY;
    private Input input;
    private boolean pressed;
    private boolean active;

    private Bind(final BindCategory category, final String name, final String display, final Input input, final int x, final int y) {
        super(name, display);
        this.defInput = input;
        this.input = input;
        this.category = category;
        this.controlX = x;
        this.controlY = y;
    }

    private Bind(final String name, final String display, final Input input) {
        this(null, name, display, input, -1, -1);
    }

    private void update() {
        boolean last = this.pressed;
        // pressed needs input on, the window active, an assigned input and that input reading as
        // down; an unassigned bind is never pressed.
        this.pressed = inputEnabled && windowActive && this.input != null && this.input.read();
        // While the mouse is disabled, a button bind copies the new state into last, so active
        // stays false even on the update where the button goes down.
        if(inputEnabled && this.input instanceof Button && !mouseEnabled)
            last = this.pressed;
        // active marks a rising edge: false then true gives true, and the next update with the
        // input still down gives false again.
        this.active = this.pressed && !last;
    }

    public void setInput(final Input input) {
        this.input = input;
    }

    public Input getInput() {
        return this.input;
    }

    public boolean isDown() {
        // Both queries recheck inputEnabled, so disabling input hides state captured before the
        // next update.
        return inputEnabled && this.pressed;
    }

    public boolean isPressed() {
        return inputEnabled && this.active;
    }

    @Override
    public String getCVarName() {
        return "key_" + this.name;
    }

    @Override
    public String getType() {
        return Color.VIOLET + "key";
    }

    @Override
    public CVarCategory getCategory() {
        return CVarCategory.INPUT;
    }

    public BindCategory getBindCategory() {
        return this.category;
    }

    @Override
    public boolean parse(final String text) {
        // none, in any letter case, unassigns the bind.
        if("none".equalsIgnoreCase(text)) {
            this.input = null;
            return true;
        }

        // Looks the text up among keyboard keys, mouse buttons and wheels; if nothing matches, the
        // current input stays and false is returned.
        final Input input = (Input) StringUtil.parseEnum(text, Keysym.VALUES, Button.VALUES, Wheel.VALUES);
        if(input != null)
            this.input = input;
        return input != null;
    }

    @Override
    public String format() {
        return this.input != null ? this.input.getName() : "none";
    }

    @Override
    public String getDefault() {
        return this.defInput != null ? this.defInput.getName() : "none";
    }

    @Override
    public void setDefault() {
        this.input = this.defInput;
    }

    @Override
    public Element selector(final int x, final int y, final int w, final int h) {
        // Binds have no generic settings element, so asking for one always throws.
        throw new UnsupportedOperationException("Kann kein Element für Tastenbelegung erstellen");
    }

    public boolean isDefault() {
        // Compares by identity, as isDupe does, so a bind counts as default only while it holds
        // the very input constant it started with.
        return this.input == this.defInput;
    }

    public boolean isDupe() {
        // An unassigned bind is never a duplicate, even when other binds are unassigned too.
        if(this.input == null)
            return false;
        for(final Bind bind : VALUES) {
            if(this != bind && bind.input == this.input)
                return true;
        }
        return false;
    }

    public int getX() {
        return this.controlX;
    }

    public int getY() {
        return this.controlY;
    }
}
