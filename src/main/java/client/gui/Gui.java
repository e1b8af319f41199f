/*
 * Base class for every screen: a subclass's init(fbX, fbY) builds the layout by passing elements
 * to add(), which records them in elems and grows a bounding box that shift() then centres in the
 * framebuffer. Mouse presses pick an element through clicked() and make it the selected one; key,
 * character, drag, release and update events go only to that selected element. A selected
 * Dropdown.Handle is treated as an open popup: it wins hit tests, blocks selection changes and is
 * drawn after all other elements. render() draws the background, the elements, drawPost(),
 * drawOverlays() and finally the hover or press highlight.
 */
package client.gui;

import client.Client;
import client.gui.element.Dropdown;
import client.gui.element.Element;
import client.input.Bind;
import client.input.Button;
import client.input.Keysym;
import client.renderer.Drawing;
import client.renderer.data.Font;
import client.vars.CVar;
import client.vars.ColorVar;
import client.window.Draw;

import java.util.ArrayList;
import java.util.List;

public abstract class Gui {
    protected final Client gm = Client.CLIENT;

    public static final String BACKGROUND = "internal/background";
    public static final Font FONT = new Font("large", 12, 14);
    public static final Font SMALLFONT = new Font("small", 8, 10);
    public static final int HOVER_COLOR = 0x288080ff;
    public static final int PRESS_COLOR = 0x30afafff;

    public static final int BASE_HEIGHT = 24;
    public static final int BASE_WIDTH = 320;
    public static final int BASE_GAP = 2;
    public static final int SEPARATOR_GAP = 10;
    public static final int LABEL_GAP = 18;

    /**
     * Vertical step from one row to the next: 24 + 2 = 26 pixels.
     */
    public static final int BASE_SHIFT = BASE_HEIGHT + BASE_GAP;
    public static final int SEPARATOR_SHIFT = BASE_HEIGHT + SEPARATOR_GAP;
    public static final int LABEL_SHIFT = BASE_HEIGHT + LABEL_GAP;
    public static final int H_SHIFT = BASE_WIDTH + BASE_GAP;

    /**
     * Element that receives keyboard, drag, release and update events; holding a Dropdown.Handle
     * here pins the selection.
     */
    public Element selected;

    /**
     * Bounding box of all added elements, reset by init() and widened by add(); shift() centres
     * the layout using it.
     */
    private int min_x;
    private int min_y;
    private int max_x;
    private int max_y;

    public final List<Element> elems = new ArrayList<>();

    abstract public void init(int fbX, int fbY);

    abstract public String getTitle();

    public void updateScreen() {
    }

    public void onGuiClosed() {
    }

    public void drawPost() {
    }

    public void drawOverlays() {
    }

    public void dropItem() {
    }

    public void renameItem() {
    }

    /**
     * A selected, visible handle under the cursor is returned first, even though it is listed
     * after its dropdown. Otherwise the first visible and enabled element in insertion order wins,
     * so earlier-added elements take overlapping areas. Returns null when nothing is hit.
     */
    public Element clicked(int ix, int iy) {
        if (selected != null && selected.visible && selected instanceof Dropdown.Handle && selected.inside(ix, iy)) {
            return selected;
        } else {
            for (Element elem : this.elems) {
                if (elem.visible && elem.enabled && elem.inside(ix, iy)) {
                    return elem;
                }
            }
            return null;
        }
    }

    public void reformat() {
        for (Element elem : this.elems) {
            elem.reformat();
        }
    }

    /**
     * A selected handle is never dropped here, so it stays the selection until mouse() or draw()
     * deals with it.
     */
    public void deselect() {
        if (selected != null) {
            if (selected instanceof Dropdown.Handle) {
                return;
            }

            selected.deselect();
            selected = null;
        }
    }

    /**
     * The change is refused outright when either the current or the new element is a handle, so
     * handles can only become selected through mouse().
     */
    public void select(Element elem) {
        if (selected != elem) {
            if (selected instanceof Dropdown.Handle || elem instanceof Dropdown.Handle) {
                return;
            }
            if (selected != null) {
                selected.deselect();
            }
            if (elem != null) {
                elem.select();
            }

            selected = elem;
        }
    }

    /**
     * While a handle is open, a click anywhere outside it only deselects the handle and is
     * swallowed. The field keeps pointing at the handle until draw() sees that it is no longer
     * visible.
     */
    public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
        Element elem = clicked(x, y);

        if (this.selected != null && this.selected != elem && this.selected instanceof Dropdown.Handle) {
            this.selected.deselect();
            return;
        }

        // Same switch as select(), but without the handle guard, so a click can select a handle;
        // the press is then forwarded to the hit element.
        if (selected != elem) {
            if (selected != null) {
                selected.deselect();
            }
            if (elem != null) {
                elem.select();
            }

            selected = elem;
        }
        if (elem != null) {
            elem.mouse(btn, x, y, ctrl, shift);
        }
    }

    public void mouserel(Button btn, int x, int y) {
        if (selected != null) {
            selected.mouserel();
        }
    }

    /**
     * Drags are forwarded only while the left or right button is held.
     */
    public void drag(int x, int y) {
        if (this.selected != null && (Button.MOUSE_LEFT.isDown() || Button.MOUSE_RIGHT.isDown())) {
            this.selected.drag(x, y);
        }
    }

    /**
     * Scrolling goes to the element under the cursor, not to the selected one.
     */
    public void scroll(final int scrollX, final int scrollY, final int mouseX, final int mouseY, boolean ctrl, boolean shift) {
        Element elem = clicked(mouseX, mouseY);
        if (elem != null) {
            elem.scroll(scrollX, scrollY, mouseX, mouseY, ctrl, shift);
        }
    }

    public void key(Keysym key, boolean ctrl, boolean shift) {
        if (selected != null) {
            selected.key(key, ctrl, shift);
        }
    }

    public void character(char code) {
        if (selected != null) {
            selected.character(code);
        }
    }

    /**
     * Centres the layout: with fbX = 800, min_x = 0 and max_x = 700, shift_x = (800 - 700) / 2 - 0
     * = 50. It must run after the last add(), and it does nothing while the framebuffer has zero
     * size.
     */
    protected void shift() {
        if (gm.fbX == 0 || gm.fbY == 0) {
            return;
        }

        final int shift_x = (gm.fbX - (max_x - min_x)) / 2 - min_x;
        final int shift_y = (gm.fbY - (max_y - min_y)) / 2 - min_y;

        for (Element elem : this.elems) {
            elem.shift(shift_x, shift_y);
        }
    }

    /**
     * Bounds start at the extreme values so that the first add() sets them outright; the list is
     * cleared before the subclass rebuilds it.
     */
    public void init() {
        this.selected = null;

        this.min_y = Integer.MAX_VALUE;
        this.min_x = Integer.MAX_VALUE;
        this.max_y = Integer.MIN_VALUE;
        this.max_x = Integer.MIN_VALUE;
        this.elems.clear();

        init(gm.fbX, gm.fbY);
    }

    public void update() {
        if (this.selected != null) {
            this.selected.update();
        }
    }

    /**
     * The Dropdown's handle is added right after the dropdown, so clicked() and draw() can find it
     * in elems.
     */
    protected <T extends Element> T add(T elem) {
        this.elems.add(elem);
        elem.setGui(this);
        this.min_x = Math.min(this.min_x, elem.getX());
        this.min_y = Math.min(this.min_y, elem.getY());
        this.max_x = Math.max(this.max_x, elem.getX() + elem.getWidth());
        this.max_y = Math.max(this.max_y, elem.getY() + elem.getHeight());

        if (elem instanceof Dropdown drop) {
			this.add(drop.getHandle());
        }

        return elem;
    }

    /**
     * A ColorVar gets a label plus an editor at the same position, and the editor is returned. Any
     * other variable contributes only its own selector.
     */
    protected Element addSelector(String cvar, int x, int y, int width, int height) {
        CVar cv = gm.getVar(cvar);
        if (cv instanceof ColorVar color) {
            this.add(color.label(x, y, width));
            return this.add(color.editor(x, y, width, height));
        }
        return this.add(cv.selector(x, y, width, height));
    }

    /**
     * Handles are skipped in the main pass, and only the selected visible one is drawn last so
     * that it covers the other elements. A selected handle that is no longer visible is cleared
     * first.
     */
    public void draw() {
        if (selected != null && selected instanceof Dropdown.Handle && !selected.visible) {
            selected = null;
        }
        for (Element elem : elems) {
            if (elem instanceof Dropdown.Handle) {
                continue;
            }
            elem.draw();
        }
        if (selected != null && selected instanceof Dropdown.Handle && selected.visible) {
            selected.draw();
        }
    }

    /**
     * While a mouse button is down on a clickable selected element, only its press highlight is
     * drawn. Otherwise the selection's overlay is drawn, plus a hover highlight for whatever
     * element lies under the cursor.
     */
    public void drawOverlay() {
        Element elem = this.selected;
        if (Button.isMouseDown() && elem != null && elem.enabled && elem.visible && elem.canClick()) {
            elem.drawPress();
        } else {
            if (elem != null && elem.enabled && elem.visible) {
                elem.drawOverlay();
            }
            elem = clicked(gm.mouseX, gm.mouseY);
            if (elem != null && elem.enabled && elem.visible && elem.canHover()) {
                elem.drawHover();
            }
        }
    }

    /**
     * Inside a world, the game stays visible behind a translucent gradient; otherwise the
     * background texture fills the screen.
     */
    public void drawMainBackground() {
        if (gm.world != null) {
            Drawing.drawGradient(0, 0, gm.fbX, gm.fbY, 0xc0101010, 0xd0101010);
        } else {
            Drawing.drawScaled(BACKGROUND, 0, 0, gm.fbX, gm.fbY, 0xffffffff);
        }
    }

    /**
     * Elements are skipped while the framebuffer has zero size, and the hover or press highlight
     * appears only while the window is active.
     */
    public void render() {
        drawMainBackground();

        if (gm.fbX != 0 && gm.fbY != 0) {
            this.draw();
        }
        Draw.disableDepth();
        drawPost();
        Draw.disableDepth();
        drawOverlays();
        if (Bind.isWindowActive()) {
            drawOverlay();
        }
    }
}
