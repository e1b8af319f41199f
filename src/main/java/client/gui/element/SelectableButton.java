/*
 * A button with a selected flag. When the flag is set, it draws the fill gradient in reverse
 * order, halving all colors if disabled; when unselected, it draws like a normal action button.
 * The flag is set at construction and by setSelected and only affects drawing.
 */
package client.gui.element;

import client.renderer.Drawing;

public class SelectableButton extends ActButton {

	private boolean selected;

	public SelectableButton(int x, int y, int w, int h, ButtonCallback callback, String text, boolean selected) {
		super(x, y, w, h, callback, text);
		this.selected = selected;
	}

	@Override
	protected void drawBackground() {
		if (this.selected) {
			if (this.enabled) {
				// Enabled selected button colors (inverse)
				Drawing.drawGradientBorder(
						this.pos_x, this.pos_y, this.size_x, this.size_y,
						this.gm.style.fill_btm, this.gm.style.fill_top,
						0xFF000000,
						this.gm.style.brdr_top, this.gm.style.brdr_btm
				);
			} else {
				// Disabled selected button colors (inverse)
				Drawing.drawGradientBorder(
						this.pos_x, this.pos_y, this.size_x, this.size_y,
						Drawing.mulColor(this.gm.style.fill_btm, 0.5F), Drawing.mulColor(this.gm.style.fill_top, 0.5F),
						0xFF000000,
						Drawing.mulColor(this.gm.style.brdr_top, 0.5F), Drawing.mulColor(this.gm.style.brdr_btm, 0.5F)
				);
			}
		} else {
			super.drawBackground();
		}
	}

	/**
	 * This only stores the flag; the change shows at the next background draw.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
