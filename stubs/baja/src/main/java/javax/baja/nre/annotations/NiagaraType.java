// Stand-in for the host framework: source annotation NiagaraType, kept for the project's slot declarations.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraType { AgentOn[] agent() default {}; }
