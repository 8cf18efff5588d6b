// Stand-in for the host framework: source annotation NiagaraEnum, read at run time for the values of a frozen enum.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraEnum { Range[] range() default {}; String defaultValue() default ""; }
