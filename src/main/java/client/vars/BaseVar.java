/*
 * Shared base for console variables that tie a name, display label and category to one reflected
 * field on a target object, which subclasses read and write.
 */
package client.vars;

import java.lang.reflect.Field;

public abstract class BaseVar implements CVar {
	protected final String name;
	protected final String display;
	protected final Field field;
	protected final Object object;
	protected final CVarCategory category;

	public BaseVar(String name, String display, Field field, Object object, CVarCategory cate) {
		this.name     = name;
		this.display  = display;
		this.field    = field;
		this.object   = object;
		this.category = cate;
	}

	@Override
	public final String getCVarName() {
		return this.name;
	}

	@Override
	public final String getDisplay() {
		return this.display;
	}

	@Override
	public final CVarCategory getCategory() {
		return this.category;
	}

	@Override
	public void setDefault() {
		// Resets by feeding the subclass's default string back through its own parse, so defaults
		// pass the same checks and callback as typed input.
		this.parse(this.getDefault());
	}

	public static interface VarFunction {}
}
