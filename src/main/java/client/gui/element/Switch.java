/*
 * A button that cycles through a fixed array of choices, keeping the index of the current one and
 * passing the chosen element to a callback. Left click steps forward and right click or shift
 * steps back, both wrapping around at the array ends. Ctrl or middle click jumps to the default.
 */
package client.gui.element;

import client.gui.Formatter;
import client.input.Button;
import client.util.StringUtil;

import common.util.Enumerable;

public class Switch<T> extends Element {

	private final SwitchCallback<T> func;
	private final T[] values;
	/**
	 * def and value are indices into values, found with StringUtil.indexOfChecked, not the
	 * elements themselves.
	 */
	private final int def;

	private int value;

	public Switch(int x, int y, int w, int h, T[] values, T def, T init, SwitchCallback<T> callback, Formatter<Switch<T>> formatter) {
		super(x, y, w, h, formatter);
		this.func = callback;
		this.values = values;
		this.def = StringUtil.indexOfChecked(this.values, def);
		this.value = StringUtil.indexOfChecked(this.values, init);
		formatText();
	}

	public Switch(int x, int y, int w, int h, T[] values, T def, T init, SwitchCallback<T> callback, String text) {
		this(x, y, w, h, values, def, init, callback, new Formatter<Switch<T>>() {
			public String use(Switch<T> elem) {
				T value = elem.getValue();
				// Enumerable values show their display text; all others use toString.
				return String.format("%s: %s", text, (value instanceof Enumerable<?> ? ((Enumerable<?>)value).getDisplay() : value.toString()));
			}
		});
	}

	public T getValue() {
		return this.values[this.value];
	}

	public void setValue(T value) {
		// Only the index changes here; the callback is not called and the label is not rebuilt.
		this.value = StringUtil.indexOfChecked(this.values, value);
	}

	@Override
	public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
		int prev = this.value;
		// Ctrl-click or middle click to reset
		if (ctrl || btn == Button.MOUSE_MIDDLE) {
			this.value = this.def;
		} else {
			this.value += !shift && btn != Button.MOUSE_RIGHT ? 1 : -1;
		}
		// Wraps at the ends: with three values, index 2 + 1 becomes 0 and 0 - 1 becomes 2.
		this.value = this.value == this.values.length ? 0 :
				        this.value == -1 ? this.values.length - 1 : this.value;

		// A reset while already at the default changes nothing and stays silent.
		if (this.value != prev) {
			this.func.use(this, getValue());
			formatText();
			playSound();
		}
	}

}
