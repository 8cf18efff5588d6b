// Stand-in for the host framework: source annotation Facet, kept for the project's slot declarations.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface Facet { String name(); String value(); }
