// Stand-in for the host framework: an IP address and UDP port, kept as text "ip:port".
package com.tridium.ndriver.datatypes;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BIpAddress extends BSimple
{
  /** Port used when none is given. */
  public static final int DEFAULT_PORT = 5050;

  public static final BIpAddress DEFAULT = new BIpAddress();

  private final String ipAddress;
  private final int port;

  /** No address yet, on the default port. */
  public BIpAddress()
  {
    this("", DEFAULT_PORT);
  }

  public BIpAddress(String ipAddress, int port)
  {
    this.ipAddress = ipAddress == null ? "" : ipAddress.trim();
    this.port = port;
  }

  public String getIpAddress() { return ipAddress; }

  public int getPort() { return port; }

  public String encodeToString() { return ipAddress + ":" + port; }

  /** "ip:port", or just "ip" for the default port. */
  public BObject decodeFromString(String s) throws IOException
  {
    s = s.trim();
    int colon = s.lastIndexOf(':');
    if (colon < 0)
      return new BIpAddress(s, DEFAULT_PORT);
    try
    {
      return new BIpAddress(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1).trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Not an address \"ip:port\": " + s);
    }
  }

  public boolean equals(Object o)
  {
    return o instanceof BIpAddress && ((BIpAddress) o).ipAddress.equals(ipAddress) && ((BIpAddress) o).port == port;
  }

  public int hashCode() { return ipAddress.hashCode() * 31 + port; }

  public String toString() { return encodeToString(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIpAddress.class);
}
