// Stand-in for the host framework: the root component of a running station, with its name and
// home folder; starting it starts the tree, then reaches steady state.
package javax.baja.sys;

import java.io.File;

public class BStation extends BComponent
{
  public static final Type TYPE = Sys.loadType(BStation.class);

  private final String stationName;
  private final File home;
  volatile boolean steady;

  public BStation()
  {
    this("station", new File("."));
  }

  public BStation(String stationName, File home)
  {
    this.stationName = stationName;
    this.home = home;
  }

  public Type getType() { return TYPE; }

  public String getStationName() { return stationName; }

  /** The station's home folder, the root of "file:^" ords. */
  public File getHome() { return home; }

  /** Starts the whole tree, then calls atSteadyState() on every component. */
  public void startStation()
  {
    Sys.station = this;
    start();
    steady = true;
    steady();
  }

  public void stopStation()
  {
    steady = false;
    stop();
  }
}
