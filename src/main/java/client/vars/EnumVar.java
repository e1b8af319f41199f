/*
 * Variable over the constants of an Enumerable type, taken from the bound field's declared type.
 * Values are matched by name through StringUtil.parseEnum, stored in the field and passed to the
 * optional callback. The GUI offers either a switch or a dropdown, and both feed the chosen
 * constant's name back through parse.
 */
package client.vars;

import client.gui.element.Dropdown;
import client.gui.element.DropdownCallback;
import client.gui.element.Element;
import client.gui.element.Switch;
import client.gui.element.SwitchCallback;
import client.util.StringUtil;

import common.init.Color;
import common.util.Enumerable;

import java.lang.reflect.Field;

public class EnumVar<T extends Enumerable<T>> extends BaseVar {
	private final EnumFunction func;

	private final T[] values;
	private final String valueStr;
	private final T def;
	private final boolean useSwitch;

	public EnumVar(String name, String display, Field field, Object object, CVarCategory cate, EnumFunction<T> cb, boolean digital) {
		super(name, display, field, object, cate);

		this.func      = cb;
		this.useSwitch = digital;

		// Builds the comma-separated list of names that getValues returns, so constants named a, b
		// and c give "a,b,c".
		StringBuilder sb = new StringBuilder();

		this.values = Enumerable.getConstants((Class<T>)this.field.getType());

		for(T value : this.values) {
			if(sb.length() > 0) {
				sb.append(',');
			}

			sb.append(value.getName());
		}

		this.valueStr = sb.toString();

		try {
			// The field's value at construction becomes the default.
			this.def = (T)field.get(object);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getType() {
		return Color.CYAN + "enum";
	}

	@Override
	public boolean parse(String str) {
		T value = StringUtil.parseEnum(str, this.values);

		// Text that matches none of the constants leaves the field unchanged.
		if(value == null) {
			return false;
		}

		try {
			this.field.set(this.object, value);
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
			T value = (T)this.field.get(this.object);
			return value.getName();
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getDefault() {
		return this.def.getName();
	}

	@Override
	public String getValues() {
		return this.valueStr;
	}

	@Override
	public Element selector(int x, int y, int w, int h) {
		// The digital flag given at construction picks a switch over the dropdown.
		if(this.useSwitch) {
			return this.switcher(x, y, w, h);
		}
		try {
			// A negative height is passed to the dropdown as its magnitude with a true flag; a
			// positive height is passed as is with false.
			return new Dropdown<T>(x, y, w, h < 0 ? -h : h, h < 0, this.values, this.def, (T)this.field.get(this.object), new DropdownCallback<T>(){
				@Override
				public void use(Dropdown<T> elem, T value) {
					// Going through parse by name keeps the field write and callback identical to
					// console input.
					EnumVar.this.parse(value.getName());
				}
			}, this.display);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Switch<T> switcher(int x, int y, int w, int h) {
		try {
			return new Switch<T>(x, y, w, h, this.values, this.def, (T)this.field.get(this.object), new SwitchCallback<T>(){
				@Override
				public void use(Switch<T> elem, T value) {
					EnumVar.this.parse(value.getName());
				}
			}, this.display);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static interface EnumFunction<T extends Enumerable<T>> extends BaseVar.VarFunction {
		public void apply(EnumVar var, T value);
	}
}
