// Stand-in for the host framework: source annotation NiagaraProperty, kept for the project's slot declarations.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
@Repeatable(NiagaraProperties.class)
public @interface NiagaraProperty { String name(); String type(); String defaultValue() default ""; int flags() default 0; Facet[] facets() default {}; }
