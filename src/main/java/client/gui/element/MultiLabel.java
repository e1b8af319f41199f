/*
 * A label that splits its text on newlines and draws each line centered, one font height below the
 * last, with no background and no margins.
 */
package client.gui.element;

import client.gui.Gui;
import client.renderer.Drawing;

public class MultiLabel extends Fill {

	protected String[] lines;

	public MultiLabel(int x, int y, int w, int h, String text, boolean top) {
		super(x, y, w, h, text, top, true);
	}

	public MultiLabel(int x, int y, int w, int h, String text) {
		super(x, y, w, h, text, false, true);
	}

	protected MultiLabel(int x, int y, int w, int h, boolean top) {
		super(x, y, w, h, top, true);
	}

	@Override
	public void setText(String str) {
		super.setText(str);
		// A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and the blank last
		// line still takes a row.
		lines = str.split("\n", -1);
	}

	@Override
	protected void drawBackground() { }

	@Override
	protected void drawForeground(int x1, int y1, int x2, int y2) {
		// When disabled, the label color is drawn at half intensity through Drawing.mulColor.
		int color = enabled ? gm.style.text_label : Drawing.mulColor(gm.style.text_label, 0.5F);
		for (int z = 0; z < this.lines.length; ++z) {
			Drawing.drawTextCentered(this.lines[z], Gui.FONT, x1 + x2 / 2, y1 + this.text_y + z * Gui.FONT.getHeight(), color);
		}
	}

	@Override
	protected int getMarginX() {
		return 0;
	}

	@Override
	protected int getMarginY() {
		return 0;
	}

}
