// Stand-in for the host framework: the channels a remote procedure call can come through.
package javax.baja.rpc;

public enum TransportType
{
  box
}
