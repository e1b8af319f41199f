/*
 * Float variable limited to a range and a fixed number of decimal places. Parsed input is clamped,
 * cut down to the precision, stored in the field and passed to the optional callback. The slider
 * sends its value back as text through the same parse.
 */
package client.vars;

import client.gui.element.Slider;
import client.gui.element.SliderFloatCallback;

import common.init.Color;
import common.util.ExtMath;

import java.lang.reflect.Field;
import java.util.Locale;

public class FloatVar extends BaseVar {
	private final String unit;
	private final String format;
	private final int precision;
	private final float divider;

	private final FloatFunction func;

	private final float min;
	private final float max;
	private final float def;

	/**
	 * Returns ten to the power of precision, so a precision of 2 gives 100.
	 */
	public static float getDivider(int precision) {
		int div = 1;

		for(int z = 0; z < precision; ++z) {
			div *= 10;
		}

		return div;
	}

	public FloatVar(String name, String display, Field field, Object object, CVarCategory cate, float min, float max, FloatFunction cb, String unit, int precision) {
		super(name, display, field, object, cate);

		this.func = cb;

		this.min = min;
		this.max = max;

		this.unit      = unit;
		this.precision = precision;

		this.format = "%." + precision + "f";
		this.divider = getDivider(precision);

		try {
			this.def = field.getFloat(object);
		} catch(IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getType() {
		return Color.YELLOW + "float";
	}

	@Override
	public boolean parse(String str) {
		float value;

		try {
			value = Float.parseFloat(str);
		} catch(NumberFormatException e) {
			return false;
		}

		// Clamping comes before the cut so the stored value stays inside min and max.
		value = ExtMath.clampf(value, this.min, this.max);

		// This cuts toward zero rather than rounding: with precision 1, 0.37 becomes 3.7, then the
		// int 3, then 0.3, and -0.37 becomes -0.3.
		int round = (int)(value * this.divider);

		value = round / this.divider;

		try {
			this.field.setFloat(this.object, value);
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
			// Locale.ROOT keeps a dot as the decimal separator so Float.parseFloat can read the
			// output back.
			return String.format(Locale.ROOT, this.format, this.field.getFloat(this.object));
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getDefault() {
		return String.format(Locale.ROOT, this.format, this.def);
	}

	@Override
	public String getValues() {
		return String.format(this.format + ".." + this.format, this.min, this.max);
	}

	@Override
	public Slider selector(int x, int y, int w, int h) {
		try {
			// A percent unit passes -1 as the slider precision instead of the configured one.
			return new Slider(x, y, w, h, this.unit.equals("%") ? -1 : this.precision, this.min, this.max, this.def, this.field.getFloat(this.object), new SliderFloatCallback() {
				@Override
				public void use(Slider elem, float value) {
					// Formatting at the configured precision before parse makes slider moves obey
					// the same clamp and cut.
					FloatVar.this.parse(String.format(Locale.ROOT, FloatVar.this.format, value));
				}
			}, this.display, this.unit);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static interface FloatFunction extends BaseVar.VarFunction {
		public void apply(FloatVar var, float value);
	}
}
