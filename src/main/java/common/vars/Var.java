package common.vars;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only fields can carry this annotation; runtime retention keeps it visible to reflection.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
/**
 * Marks a field in the Vars class as a variable.  Non-boolean
 * variables specify a maximum and minimum value for the range.
 */
public @interface Var {
   /**
    * The name used to specify this variable.
    */
   public String name();

   /**
    * The minimum value permitted for this variable.
    */
   public float min() default -2.1474836E9F;

   /**
    * The maximum value permitted for this variable.
    */
   public float max() default 2.1474836E9F;

   // Marks a variable without a default; set only for the base seed field in Vars.
   public boolean nonDefault() default false;
}
