// Stand-in for the host framework: source annotation Range, read at run time for the values of a frozen enum.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Range { String value(); int ordinal() default -1; }
