/*
 * A bordered black label showing multi-line green text, sized to a number of lines.
 */
package client.gui.element;

import client.gui.Gui;
import client.renderer.Drawing;

import common.log.Log;

public class DisplayLabel extends MultiLabel {

	public DisplayLabel(int x, int y, int w, int lines, String text) {
		super(x, y, w, lines * Gui.FONT.getHeight() + 2, true);
		this.setText(text);
	}

	@Override
	protected void drawBackground() {
		Drawing.drawRect(this.pos_x, this.pos_y, this.size_x, this.size_y, 0xFF000000,
				this.gm.style.brdr_btm, this.gm.style.brdr_top
			);
	}

	@Override
	protected void drawForeground(int x1, int y1, int x2, int y2) {
		for(int z = 0; z < this.lines.length; ++z) {
			// In the first half of each second of Log.ftime an underscore is appended to the last
			// line as a blinking cursor.
			Drawing.drawText(z == this.lines.length - 1 && Log.ftime() % 1.0D < 0.5D ? this.lines[z] + '_' :
				this.lines[z], Gui.FONT, x1, y1 + z * Gui.FONT.getHeight(), 0xFF00FF00);
		}
	}

	@Override
	protected int getMarginX() {
		return 2;
	}
	@Override
	protected int getMarginY() {
		return 1;
	}
}
