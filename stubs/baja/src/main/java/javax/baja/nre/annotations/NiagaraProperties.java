// Stand-in for the host framework: source annotation NiagaraProperties, kept for the project's slot declarations.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraProperties { NiagaraProperty[] value(); }
