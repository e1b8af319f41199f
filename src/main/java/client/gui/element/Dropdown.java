/*
 * A selector over a fixed array of values that stores the chosen index and shows it through a
 * formatter. A normal click opens the Handle, a popup list placed directly below, or above when up
 * is set, and makes it the gui selection; clicking a row picks that index, calls the callback if
 * it changed and hides the popup. Ctrl or middle click resets to the default index instead.
 * Deselecting the handle also hides it.
 */
package client.gui.element;

import client.gui.Formatter;
import client.gui.Gui;
import client.input.Button;
import client.renderer.Drawing;
import client.util.StringUtil;

import common.util.Enumerable;
import common.util.ExtMath;

public class Dropdown<T> extends Element {
	private final DropdownCallback<T> func;
	private final T[] values;
	private final Handle handle;
	private final int def;
	private int value;

	public class Handle extends Element {
		private Handle(boolean up) {
			// The popup is one font line per value plus two pixels for margins, and reads the
			// dropdown's position and values at construction, so those must be set first, as the
			// constructor does.
			super(Dropdown.this.pos_x, Dropdown.this.pos_y + (up ? -(Gui.FONT.getHeight() *
					Dropdown.this.values.length + 2) : Dropdown.this.size_y), Dropdown.this.size_x,
					Gui.FONT.getHeight() * Dropdown.this.values.length + 2, null
				);
			StringBuilder sb = new StringBuilder();
			for(T value : Dropdown.this.values) {
				if(sb.length() > 0) sb.append('\n');
				sb.append(value instanceof Enumerable<?> ? ((Enumerable<?>) value).getDisplay() : value.toString());
			}
			this.setText(sb.toString());
			this.visible = false;
		}

		@Override
		public void updateText() {}
		@Override
		public boolean canClick() {
			return false;
		}
		@Override
		public void deselect() {
			this.visible = false;
		}

		@Override
		public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
			Dropdown<T> drop = Dropdown.this;
			int prev = drop.value;
			// Row is the pixel offset into the inner area times the count divided by the inner
			// height; e.g. 25 px in with 4 values over 40 px gives row 2, then clamped to the
			// valid range.
			drop.value = (y - (this.pos_y + this.margin_y1)) * drop.values.length /
					(this.size_y - (this.margin_y1 + this.margin_y2));
			drop.value = ExtMath.clampi(drop.value, 0, drop.values.length - 1);
			if(drop.value != prev) {
				drop.func.use(drop, drop.getValue());
				drop.formatText();
				this.playSound();
			}
			this.visible = false;
		}

		@Override
		public void drawHover() {
			// Highlights the row under the mouse with the same mapping, each row being the inner
			// height divided evenly by the count.
			int m = (this.gm.mouseY - (this.pos_y + this.margin_y1)) * Dropdown.this.values.length /
					(this.size_y - (this.margin_y1 + this.margin_y2));
			Drawing.drawRect(this.pos_x + this.margin_x1, this.pos_y + this.margin_y1 +
					ExtMath.clampi(m, 0, Dropdown.this.values.length - 1) * ((this.size_y - (this.margin_y1 +
					this.margin_y2)) / Dropdown.this.values.length), this.size_x - (this.margin_x1 +
					this.margin_x2), (this.size_y - (this.margin_y1 + this.margin_y2)) /
					Dropdown.this.values.length, Gui.HOVER_COLOR
				);
		}
	}

	public Dropdown(int x, int y, int w, int h, boolean up, T[] values, T def, T init,
			DropdownCallback<T> callback, Formatter<Dropdown<T>> formatter) {
		super(x, y, w, h, formatter);
		this.func = callback;
		this.values = values;
		this.def = StringUtil.indexOfChecked(this.values, def);
		this.value = StringUtil.indexOfChecked(this.values, init);
		this.handle = new Handle(up);
		this.formatText();
	}
	public Dropdown(int x, int y, int w, int h, boolean up, T[] values, T def, T init,
			DropdownCallback<T> callback, final String text) {
		// A null text shows only the value's display name (for Enumerable) or toString; otherwise
		// the text is prefixed as "text: value".
		this(x, y, w, h, up, values, def, init, callback, text == null ? new Formatter<Dropdown<T>>() {
			@Override
			public String use(Dropdown<T> elem) {
				T value = elem.getValue();
				return value instanceof Enumerable<?> ? ((Enumerable<?>) value).getDisplay() :
					value.toString();
			}
		} : new Formatter<Dropdown<T>>() {
			@Override
			public String use(Dropdown<T> elem) {
				T value = elem.getValue();
				return String.format("%s: %s", text, value instanceof Enumerable<?> ?
						((Enumerable<?>) value).getDisplay() : value.toString());
			}
		});
	}

	public T getValue() {
		return this.values[this.value];
	}
	public void setValue(T value) {
		this.value = StringUtil.indexOfChecked(this.values, value);
	}

	@Override
	public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
		int prev = this.value;
		if(!ctrl && btn != Button.MOUSE_MIDDLE) {
			// Without a gui the popup cannot open, so the click does nothing.
			if(this.gui != null) {
				this.handle.visible = true;
				this.gui.selected = this.handle;
				this.playSound();
			}
		} else {
			this.value = this.def;
			if(this.value != prev) {
				this.func.use(this, this.getValue());
				this.formatText();
				this.playSound();
			}
		}
	}

	public Handle getHandle() {
		return this.handle;
	}
}
