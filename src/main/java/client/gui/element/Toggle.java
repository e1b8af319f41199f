/*
 * Toggle is a clickable element that holds a boolean and shows it through its formatted text. A
 * click either flips the value or resets it to the default. The callback, text refresh and sound
 * happen only when the value actually changes. While on, it draws its own gradient border; while
 * off, it uses the parent's background.
 */
package client.gui.element;

import client.gui.Formatter;
import client.input.Button;
import client.renderer.Drawing;

/** Button that holds on and off state */
public class Toggle extends Element {
    private final ToggleCallback func;
    /**
     * Value restored by a Ctrl-click or a middle-button click.
     */
    private final boolean def;
    private boolean value;



    public Toggle(final int x, final int y, final int w, final int h, final boolean def, final boolean init,
            final ToggleCallback callback, final Formatter<Toggle> formatter) {
        super(x, y, w, h, formatter);
        this.func = callback;
        this.def = def;
        this.value = init;
        // Runs after value is assigned because the formatter reads the current value to build the
        // text.
        this.formatText();
    }



    public Toggle(final int x, final int y, final int w, final int h, final boolean def, final boolean init,
        final ToggleCallback callback, final String text) {
        // Convenience form whose text is the given label, a colon, then the on or off word for the
        // current value.
        this(x, y, w, h, def, init, callback, new Formatter<Toggle>() {
            @Override
            public String use(final Toggle elem) {
                return String.format("%s: %s", text, elem.value ? "An" : "Aus");
            }
        });
    }



    @Override
    public void mouse(final Button btn, final int x, final int y, final boolean ctrl, final boolean shift) {
        final boolean prev = this.value;

        // Ctrl or the middle button picks def, and any other click picks the negation. For
        // example, with def false and value true, a Ctrl-click gives false, which differs from
        // prev, so the callback fires. If value already equals def, a Ctrl-click changes nothing,
        // and no callback, text update or sound follows.
        if ((this.value = ctrl || btn == Button.MOUSE_MIDDLE ? this.def : !this.value) != prev) {
            if (this.func != null) {
                this.func.use(this, this.value);
            }
            this.formatText();
            this.playSound();
        }
    }



    @Override
    protected void drawBackground() {
        if (this.value) {
            if (this.enabled) {
                // The bottom fill colour is passed before the top one, unlike the order the style
                // names suggest.
                Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y, this.gm.style.fill_btm,
                    this.gm.style.fill_top, 0xFF000000, this.gm.style.brdr_top, this.gm.style.brdr_btm);
            } else {
                // Disabled drawing uses the same layout with every colour except the black one
                // scaled by 0.5.
                Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y,
                    Drawing.mulColor(this.gm.style.fill_btm, 0.5F), Drawing.mulColor(this.gm.style.fill_top, 0.5F),
                    0xFF000000, Drawing.mulColor(this.gm.style.brdr_top, 0.5F),
                    Drawing.mulColor(this.gm.style.brdr_btm, 0.5F));
            }
        } else {
            super.drawBackground();
        }
    }



    /**
     * Unlike a click, this updates only the text: it calls no callback and plays no sound.
     */
    public void setValue(final boolean value) {
        if (this.value != value) {
            this.value = value;
            this.formatText();
        }
    }



    public boolean getValue() {
        return this.value;
    }
}
