/*
 * A progress bar that draws the base bordered gradient with its fill colours swapped, then a strip
 * in the set colour whose width comes from setProgress. Its margins are zero, so the text offsets
 * are centred over the whole element.
 */
package client.gui.element;

import client.gui.Gui;
import client.renderer.Drawing;

import common.util.ExtMath;

public class Bar extends Fill {
	private int color = 0x00FF00;
	private int amount = 0;

	public Bar(int x, int y, int w, int h, boolean top, boolean left) {
		super(x, y, w, h, top, left);
		this.setText("");
	}
	public Bar(int x, int y, int w, int h, boolean left) {
		this(x, y, w, h, false, left);
	}
	public Bar(int x, int y, int w, int h) {
		this(x, y, w, h, false, false);
	}

	@Override
	protected void drawBackground() {
		if(this.enabled) {
			Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y, this.gm.style.fill_btm,
					this.gm.style.fill_top, 0xFF000000,
					this.gm.style.brdr_top, this.gm.style.brdr_btm
				);
		} else {
			Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y,
					Drawing.mulColor(this.gm.style.fill_btm, 0.5F), Drawing.mulColor(this.gm.style.fill_top, 0.5F),
					0xFF000000,
					Drawing.mulColor(this.gm.style.brdr_top, 0.5F), Drawing.mulColor(this.gm.style.brdr_btm, 0.5F)
				);
		}
		// The strip is inset two pixels on each side and shaded from the colour to its mix with
		// black; when disabled both ends are halved.
		if(this.amount > 0) {
			if(this.enabled) {
				Drawing.drawGradient(this.pos_x + 2, this.pos_y + 2, this.amount, this.size_y - 4,
						this.color | 0xFF000000, Drawing.mixColor(this.color | 0xFF000000, 0xFF000000)
					);
			} else {
				Drawing.drawGradient(this.pos_x + 2, this.pos_y + 2, this.amount, this.size_y - 4,
						Drawing.mulColor(this.color | 0xFF000000, 0.5F),
						Drawing.mulColor(Drawing.mixColor(this.color | 0xFF000000, 0xFF000000), 0.5F)
					);
			}
		}
	}
	@Override
	protected void drawForeground(int x1, int y1, int x2, int y2) {
		Drawing.drawText(this.text, Gui.FONT, x1 + this.text_x, y1 + this.text_y,
				this.enabled ? this.gm.style.text_label : Drawing.mulColor(this.gm.style.text_label, 0.5F));
	}

	@Override
	protected int getMarginX() {
		return 0;
	}
	@Override
	protected int getMarginY() {
		return 0;
	}

	public Bar setColor(int color) {
		this.color = color;
		return this;
	}
	public void setProgress(int total, int progress) {
		// Width scales progress/total to the inner width size_x - 4 and is clamped; e.g. 30 of 120
		// in a 104-wide bar gives 25 pixels, while negative progress or a non-positive total gives
		// zero.
		this.amount = progress >= 0 && total > 0 ? ExtMath.clampi(
				(int) ((float) progress / (float) total * (this.size_x - 4)), 0, this.size_x - 4) : 0;
	}
}
