/*
 * Integer variable that holds a packed colour, read and written as six or eight hex digits. It
 * reuses IntVar's parse with the full int range, so clamping never changes a value, and swaps in
 * hex parsing and formatting. It offers a label and a text field editor instead of a slider.
 */
package client.vars;

import client.gui.Style;
import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;
import client.gui.element.Label;
import client.gui.element.Slider;
import client.util.StringUtil;

import common.init.Color;

import java.lang.reflect.Field;

public class ColorVar extends IntVar {
	private final boolean alpha;

	public ColorVar(String name, String display, Field field, Object object, CVarCategory cate, boolean alpha, IntFunction cb) {
		super(name, display, field, object, cate, Integer.MIN_VALUE, Integer.MAX_VALUE, cb, null, 0);
		this.alpha = alpha;
	}

	@Override
	public String getType() {
		return this.alpha ? Color.GRAY + "color32" : Color.LIGHT_GRAY + "color";
	}

	@Override
	protected Integer parseValue(String str) {
		if(str.length() != (this.alpha ? 8 : 6)) {
			return null;
		}

		Integer value = StringUtil.parseInt(str, -16);

		if(value == null) {
			return null;
		}

		// Without alpha the value must fit in 24 bits and is then made opaque, so "ff8000" becomes
		// 0xFFFF8000.
		if(!this.alpha && (value.intValue() & 0xFF << 24) != 0) {
			return null;
		}

		return this.alpha ? value.intValue() : 0xFF << 24 | value.intValue();
	}

	@Override
	protected String formatValue(int value) {
		// Without alpha the top byte is dropped, so 0xFFFF8000 formats back as "ff8000".
		return String.format(this.alpha ? "%08x" : "%06x", this.alpha ? value : value & 0xFFFFFF);
	}

	@Override
	public Slider selector(int x, int y, int w, int h) {
		throw new UnsupportedOperationException("Kann keinen Schieberegler f\u00fcr Farben erstellen");
	}

	public Label label(int x, int y, int w) {
		return new Label(x, y, w, this.display);
	}

	public client.gui.element.Field editor(int x, int y, int w, int h) {
		return new client.gui.element.Field(x, y, w, h, this.alpha ? 8 : 6, new FieldCallback() {
			@Override
			public void use(client.gui.element.Field elem, FieldAction value) {
				// Text rejected on send or unfocus is replaced by the current value, and the
				// function action resets the field to the default.
				if(value == FieldAction.SEND || value == FieldAction.UNFOCUS) {
					if(!ColorVar.this.parse(elem.getText())) {
						elem.setText(ColorVar.this.format());
					}
				} else if(value == FieldAction.FUNCTION) {
					ColorVar.this.parse(ColorVar.this.getDefault());
					elem.setText(ColorVar.this.format());
				}
			}
		}, this.format());
	}

	/**
	 * Reads the field from the given style rather than from the bound object.
	 */
	public String getFieldValue(Style style) {
		try {
			return this.formatValue(this.field.getInt(style));
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
