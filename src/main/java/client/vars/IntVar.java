/*
 * Integer variable clamped to a range. Text becomes a number through parseValue and turns back
 * into text through formatValue, which ColorVar overrides for hex. parse clamps the value, writes
 * the field and informs the optional callback, and the slider feeds values back through the same
 * path.
 */
package client.vars;

import client.gui.element.Slider;
import client.gui.element.SliderCallback;
import client.util.StringUtil;

import common.init.Color;
import common.util.ExtMath;

import java.lang.reflect.Field;

public class IntVar extends BaseVar {
	private final String unit;
	private final int precision;

	private final IntFunction func;

	private final int min;
	private final int max;
	private final int def;

	public IntVar(String name, String display, Field field, Object object, CVarCategory cate, int min, int max, IntFunction cb, String unit, int precision) {
		super(name, display, field, object, cate);

		this.func = cb;

		this.min = min;
		this.max = max;

		this.unit = unit;
		this.precision = precision;

		try {
			this.def = field.getInt(object);
		} catch(IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getType() {
		return Color.GREEN + "int";
	}

	/**
	 * Subclasses replace this to accept another text form; a null return rejects the input.
	 */
	protected Integer parseValue(String str) {
		return StringUtil.parseInt(str, 0);
	}

	protected String formatValue(int value) {
		return "" + value;
	}

	@Override
	public boolean parse(String str) {
		Integer value = this.parseValue(str);

		if(value == null) {
			return false;
		}

		// Out-of-range input is clamped, not rejected: with min 0 and max 10, "15" stores 10.
		value = ExtMath.clampi(value, this.min, this.max);

		try {
			this.field.setInt(this.object, value);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		if(this.func != null) {
			this.func.apply(this, value);
		}

		return true;
	}

	@Override
	public String format() {
		try {
			return this.formatValue(this.field.getInt(this.object));
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getDefault() {
		return this.formatValue(this.def);
	}

	@Override
	public String getValues() {
		// Null when both ends are unbounded. Otherwise an open end is left blank, so min 0 with no
		// max gives "0..", and no min with max 5 gives "..5".
		return (this.min == Integer.MIN_VALUE && this.max == Integer.MAX_VALUE)
		       ? null
		       : (this.min == Integer.MIN_VALUE ? "" : "" + this.min) + ".." + (this.max == Integer.MAX_VALUE ? "" : "" + this.max);
	}

	@Override
	public Slider selector(int x, int y, int w, int h) {
		try {
			return new Slider(x, y, w, h, this.precision, this.min, this.max, this.def, this.field.getInt(this.object), new SliderCallback() {
				@Override
				public void use(Slider elem, int value) {
					// The value goes through formatValue first so subclasses get the text form
					// their parseValue expects.
					IntVar.this.parse(IntVar.this.formatValue(value));
				}
			}, this.display, this.unit);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static interface IntFunction extends BaseVar.VarFunction {
		public void apply(IntVar var, int value);
	}
}
