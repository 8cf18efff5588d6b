// Stand-in for the host framework: a licensed feature (never granted by the stand-in).
package javax.baja.license;

public interface Feature
{
}
