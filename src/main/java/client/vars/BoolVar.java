/*
 * Boolean variable: text is parsed into a boolean, written into the bound field, and then passed
 * to the optional callback. The default is whatever the field held when the variable was built.
 * The toggle selector sends clicks back through parse, so GUI and console changes take the same
 * path.
 */
package client.vars;

import client.gui.element.Toggle;
import client.gui.element.ToggleCallback;
import client.util.StringUtil;

import common.init.Color;

import java.lang.reflect.Field;

public class BoolVar extends BaseVar {
	private final BoolFunction func;
	private final boolean def;

	public BoolVar(String name, String display, Field field, Object object, CVarCategory cate, BoolFunction cb) {
		super(name, display, field, object, cate);

		this.func = cb;

		try {
			// Read once from the field here, so later writes do not change what getDefault and the
			// toggle treat as the default.
			this.def = field.getBoolean(object);
		} catch(IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getType() {
		return Color.MAGENTA + "bool";
	}

	@Override
	public boolean parse(String str) {
		Boolean value = StringUtil.parseBoolean(str);

		// Unrecognised text leaves the field and callback untouched and reports failure.
		if(value == null) {
			return false;
		}

		try {
			this.field.setBoolean(this.object, value);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		// The callback runs only after the field holds the new value.
		if(this.func != null) {
			this.func.apply(this, value);
		}

		return true;
	}

	@Override
	public String format() {
		try {
			return "" + this.field.getBoolean(this.object);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getDefault() {
		return "" + this.def;
	}

	@Override
	public Toggle selector(int x, int y, int w, int h) {
		try {
			return new Toggle(x, y, w, h, this.def, this.field.getBoolean(this.object), new ToggleCallback() {
				@Override
				public void use(Toggle elem, boolean value) {
					BoolVar.this.parse("" + value);
				}
			}, this.display);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static interface BoolFunction extends BaseVar.VarFunction {
		public void apply(BoolVar var, boolean value);
	}
}
