/*
 * Base GUI element holding position, size, centred text offsets and fixed margins, with empty
 * input hooks that subclasses override. draw paints the background, then clips to the inner area
 * and paints the foreground, so subclasses mostly change the two draw methods and the margins.
 * Text comes from setText or, when a formatter exists, from formatText, and each change recomputes
 * the offsets through updateText.
 */
package client.gui.element;

import client.Client;
import client.gui.Formatter;
import client.gui.Gui;
import client.input.Button;
import client.input.Keysym;
import client.renderer.Drawing;
import client.window.Draw;

import common.sound.EventType;
import common.sound.PositionedSound;

public abstract class Element {
	protected final Client gm;

	protected Gui gui;
	protected Formatter format;
	protected String text;

	protected int pos_x, pos_y;
	protected int size_x, size_y;
	protected int text_x, text_y;
	protected final int margin_x1, margin_y1;
	protected final int margin_x2, margin_y2;

	public boolean visible;
	public boolean enabled;

	/**
	 * Margins are read through overridable getters before the subclass is constructed, so
	 * overrides must return constants, as the shown ones do. Zero or negative width or height
	 * falls back to the Gui base size.
	 */
	public Element(int x, int y, int w, int h, Formatter formatter) {
		this.gm = Client.CLIENT;
		this.text = "";
		this.text_x = 0;
		this.text_y = 0;
		this.margin_x1 = this.getMarginX();
		this.margin_y1 = this.getMarginY();
		this.margin_x2 = this.getMarginX();
		this.margin_y2 = this.getMarginY();
		this.visible = true;
		this.enabled = true;
		this.pos_x = x;
		this.pos_y = y;
		this.size_x = w <= 0 ? Gui.BASE_WIDTH : w;
		this.size_y = h <= 0 ? Gui.BASE_HEIGHT : h;
		this.format = formatter;
	}

	protected int getMarginX() {
		return 1;
	}
	protected int getMarginY() {
		return 1;
	}

	public void setGui(Gui gui) {
		if(gui == null) throw new NullPointerException("gui");
		// An element can join only one gui; a second call throws.
		if(this.gui != null) throw new IllegalStateException("GUI bereits gesetzt");
		this.gui = gui;
	}

	public final int getX() {
		return this.pos_x;
	}
	public final int getY() {
		return this.pos_y;
	}
	public final int getWidth() {
		return this.size_x;
	}
	public final int getHeight() {
		return this.size_y;
	}

	public boolean canHover() {
		return true;
	}
	public boolean canClick() {
		return this.canHover();
	}

	public boolean inside(int x, int y) {
		// Bounds are half-open: the right and bottom edges lie outside.
		if(x < this.pos_x || x >= this.pos_x + this.size_x || y < this.pos_y || y >= this.pos_y + this.size_y)
			return false;
		return true;
	}
	public boolean intersects(Element elem) {
		if(elem.pos_y + elem.size_y <= this.pos_y || elem.pos_y >= this.pos_y + this.size_y ||
				elem.pos_x + elem.size_x <= this.pos_x || elem.pos_x >= this.pos_x + this.size_x)
			return false;
		return true;
	}

	public void updateText() {
		Drawing.Vec2i size = Drawing.getSize(this.text, Gui.FONT);
		// Centres the text in the inner box; e.g. inner width 98 with text 40 wide gives text_x
		// 29. The +1 rounds odd vertical slack up.
		this.text_x = (this.size_x - (this.margin_x1 + this.margin_x2) - size.xpos) / 2;
		this.text_y = (this.size_y - (this.margin_y1 + this.margin_y2) - size.ypos + 1) / 2;
	}
	public void setText(String str) {
		this.text = str;
		this.updateText();
	}
	public String getText() {
		return this.text;
	}
	protected void formatText() {
		if(this.format != null) {
			// Formatter output replaces the text; with no formatter the current text is kept.
			this.text = this.format.use(this);
			this.updateText();
		}
	}
	public void scroll(int scr_x, int scr_y, int x, int y, boolean ctrl, boolean shift) {}
	public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {}
	public void mouserel() {}
	public void drag(int x, int y) {}
	public void character(char code) {}
	public void key(Keysym key, boolean ctrl, boolean shift) {}
	public void select() {}
	public void deselect() {}
	public void update() {}

	public void setSelected() {
		if(this.gui != null) this.gui.select(this);
	}
	public void setDeselected() {
		// Only deselects when this element currently holds the gui selection.
		if(this.gui != null && this.gui.selected == this) this.gui.deselect();
	}

	public void shift(int shift_x, int shift_y) {
		this.pos_x += shift_x;
		this.pos_y += shift_y;
	}
	public void reformat() {
		if(this.format != null) this.formatText();
	}

	protected void drawBackground() {
		if(this.enabled) {
			Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y,
					this.gm.style.fill_top, this.gm.style.fill_btm, 0xFF000000,
					this.gm.style.brdr_top, this.gm.style.brdr_btm
				);
		} else {
			Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y,
					Drawing.mulColor(this.gm.style.fill_top, 0.5F),
					Drawing.mulColor(this.gm.style.fill_btm, 0.5F), 0xFF000000,
					Drawing.mulColor(this.gm.style.brdr_top, 0.5F),
					Drawing.mulColor(this.gm.style.brdr_btm, 0.5F)
				);
		}
	}
	protected void drawForeground(int x1, int y1, int x2, int y2) {
		Drawing.drawText(this.text, Gui.FONT, x1 + this.text_x, y1 + this.text_y,
				this.enabled ? this.gm.style.text_base : Drawing.mulColor(this.gm.style.text_base, 0.5F));
	}
	public void draw() {
		if(this.visible) {
			this.drawBackground();

			int x1 = this.pos_x + this.margin_x1;
			int y1 = this.pos_y + this.margin_y1;
			int x2 = this.size_x - (this.margin_x1 + this.margin_x2);
			int y2 = this.size_y - (this.margin_y1 + this.margin_y2);
			// The vertical scissor origin is counted from the framebuffer bottom, fbY minus the
			// inner bottom edge, and negative values are floored at zero.
			this.gm.scissor(x1 < 0 ? 0 : x1, this.gm.fbY - (y1 + y2) < 0 ? 0 : this.gm.fbY - (y1 + y2),
					x2 < 0 ? 0 : x2, y2 < 0 ? 0 : y2
				);
			this.drawForeground(x1, y1, x2, y2);
			Draw.endScissor();
		}
	}
	public void drawOverlay() {}
	public void drawHover() {
		Drawing.drawRect(this.pos_x, this.pos_y, this.size_x, this.size_y, Gui.HOVER_COLOR);
	}
	public void drawPress() {
		Drawing.drawRect(this.pos_x, this.pos_y, this.size_x, this.size_y, Gui.PRESS_COLOR);
	}
	public void playSound() {
		this.gm.getSoundManager().playSound(new PositionedSound("#press#", EventType.UI_INTERFACE));
	}
}
