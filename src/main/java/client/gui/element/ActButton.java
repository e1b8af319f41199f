/*
 * A clickable button that reports each press to its callback as primary, secondary or tertiary,
 * then refreshes its formatted text and plays the press sound.
 */
package client.gui.element;

import client.gui.Formatter;
import client.input.Button;

public class ActButton extends Element {
	private final ButtonCallback func;

	public ActButton(int x, int y, int w, int h, ButtonCallback callback, Formatter<ActButton> formatter) {
		super(x, y, w, h, formatter);
		this.func = callback;
		this.formatText();
	}
	public ActButton(int x, int y, int w, int h, ButtonCallback callback, String text) {
		super(x, y, w, h, null);
		this.func = callback;
		this.setText(text);
	}

	@Override
	public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
		// Ctrl or middle button is checked first, so ctrl with the right button still counts as
		// TERTIARY.
		this.func.use(this, ctrl || btn == Button.MOUSE_MIDDLE ? PressType.TERTIARY : shift || btn == Button.MOUSE_RIGHT ? PressType.SECONDARY : PressType.PRIMARY);
		this.formatText();
		this.playSound();
	}
}
