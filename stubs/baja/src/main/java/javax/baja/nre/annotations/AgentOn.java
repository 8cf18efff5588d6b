// Stand-in for the host framework: source annotation AgentOn, kept for the project's slot declarations.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface AgentOn { String[] types() default {}; String requiredPermissions() default ""; }
