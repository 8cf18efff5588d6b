// Stand-in for the host framework: marks a static method that clients may call remotely.
package javax.baja.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NiagaraRpc
{
  /** Channels through which the method may be called. */
  Transport[] transports();

  /** Permissions the caller needs ("unrestricted": none). */
  String permissions();
}
