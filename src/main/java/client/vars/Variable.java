/*
 * Runtime-retained annotation for fields that carries a console variable's name, label, category,
 * limits and other settings, so they can be read by reflection.
 */
package client.vars;

import common.util.BaseEnum;
import common.util.CharValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Variable {
	String   name();
	String   display();
	CVarCategory     category();
	/**
	 * -2147483648.0F equals Integer.MIN_VALUE, and 2147483648.0F is 2^31, the float that
	 * Integer.MAX_VALUE rounds to.
	 */
	float    min() default -2147483648.0F;
	float    max() default 2147483648.0F;
	IntType  type() default IntType.INT;
	int      precision() default 0;
	String   unit() default "";
	boolean  switched() default false;
	Class<? extends BaseVar.VarFunction> callback() default BaseVar.VarFunction.class;
	Class<? extends CharValidator> validator() default CharValidator.class;

	public static enum IntType implements BaseEnum<IntType> {
		INT,
		COLOR,
		ALPHA;
	}
}
