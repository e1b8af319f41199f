/*
 * Text variable with a length cap, an optional character filter and an option to forbid empty
 * values. parse filters, checks for emptiness, truncates, stores and then calls the optional
 * callback. The text field selector applies the same validator and commits on send or unfocus.
 */
package client.vars;

import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;

import common.init.Color;
import common.util.CharValidator;

import java.lang.reflect.Field;

public class StringVar extends BaseVar {

	private final StringFunction func;

	private final CharValidator validator;

	private final String def;
	private final int maxLength;

	private final boolean allowEmpty;

	public StringVar(String name, String display, Field field, Object object, CVarCategory cate, int maxLength, StringFunction cb, CharValidator validator, boolean allowEmpty) {
		super(name, display, field, object, cate);

		this.func = cb;

		this.maxLength = maxLength;

		this.validator = validator;

		this.allowEmpty = allowEmpty;

		try {
			// The field's value at construction is kept as the default.
			this.def = (String)field.get(object);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getType() {
		return Color.YELLOW + "string";
	}

	@Override
	public boolean parse(String str) {
		if(this.validator != null) {
			// Filtering happens first, so input made only of rejected characters counts as empty.
			str = this.validator.filter(str);
		}

		if(!this.allowEmpty && str.isEmpty()) {
			return false;
		}

		// Over-long input is truncated, not rejected: with maxLength 4, "abcdef" stores "abcd".
		if(str.length() > this.maxLength) {
			str = str.substring(0, this.maxLength);
		}

		try {
			this.field.set(this.object, str);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		if(this.func != null) {
			this.func.apply(this, str);
		}

		return true;
	}

	@Override
	public String format() {
		try {
			return (String)this.field.get(this.object);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getDefault() {
		return this.def;
	}

	@Override
	public client.gui.element.Field selector(int x, int y, int w, int h) {
		return new client.gui.element.Field(x, y, w, h, this.maxLength, new FieldCallback() {
			@Override
			public void use(client.gui.element.Field elem, FieldAction value) {
				if(value == FieldAction.SEND || value == FieldAction.UNFOCUS) {
					// Empty text where empty is not allowed puts the current value back in the
					// field instead of committing it; other actions leave the value alone.
					if(!StringVar.this.allowEmpty && elem.getText().isEmpty()) {
						elem.setText(StringVar.this.format());
					} else {
						StringVar.this.parse(elem.getText());
					}
				}
			}
		}, this.validator, this.format());
	}

	public static interface StringFunction extends BaseVar.VarFunction {
		public void apply(StringVar var, String value);
	}
}
