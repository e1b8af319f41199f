/*
 * A button that opens a given Gui when pressed. While that Gui is the one currently open, it draws
 * its background with the fill gradient reversed to mark it as active; otherwise it draws like a
 * normal action button.
 */
package client.gui.element;

import client.Client;
import client.gui.Gui;
import client.renderer.Drawing;

public class NavButton extends ActButton {

	private final Gui navGui;

	public NavButton(int x, int y, int w, int h, Gui gui, String text) {
		// The callback ignores both the element and the press type and shows the captured Gui
		// through the client.
		super(x, y, w, h, new ButtonCallback() {
			@Override public void use(ActButton elem, PressType action) { Client.CLIENT.show(gui); }
		}, text);
		this.navGui = gui;
	}

	@Override
	protected void drawBackground() {
		// This is a reference comparison, so only this exact Gui instance counts as open.
		if (this.gm.open == this.navGui) {
			// Currently open menu colors
			if (this.enabled) {
				Drawing.drawGradientBorder(
						this.pos_x, this.pos_y, this.size_x, this.size_y,
						this.gm.style.fill_btm, this.gm.style.fill_top,
						0xFF000000,
						this.gm.style.brdr_top, this.gm.style.brdr_btm
				);
			} else {
				// Same inverted look with every color halved for the disabled state.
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

}
