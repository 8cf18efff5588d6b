package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.history.BHistoryService;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

/**
 * The example start: does the host's part and no more. Builds a station (alarm, history and
 * offline engineering services, a driver container with an SBC network), starts it and reads commands from standard
 * input, as a person would use the host's workbench:
 *
 * <pre>
 *   ls [path]                      list the slots of a component or struct
 *   get path                       print a slot's value; an ord such as alarm:|bql:select * from
 *                                  openAlarms or history:/station/name is resolved from the station
 *   set path value                 set a simple property from its text form
 *   add parentPath name typeSpec   add a component, e.g. add /Drivers/SbcNetwork Head1 sbc:SbcHeadStation
 *   lease path                     subscribe a component as an open view does
 *   invoke path action [argument]  invoke an action; a component argument is given by its path,
 *                                  an alarm record argument by its uuid
 *   stop | start                   stop or start the station
 *   quit
 * </pre>
 * Paths are slot paths from the station root, such as /Drivers/SbcNetwork/Head1/ipAddress.
 * Usage: ExampleStation stationHome stationName
 */
public final class ExampleStation
{
  private final BStation station;
  private final PrintStream out;

  public ExampleStation(File home, String name, PrintStream out)
  {
    this.out = out;
    station = new BStation(name, home);
    BComponent services = new BComponent();
    station.add("Services", services);
    services.add("AlarmService", new BAlarmService());
    services.add("HistoryService", new BHistoryService());
    services.add("SbcOfflineEngineeringService", new BSbcOfflineEngineeringService());
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    drivers.add("SbcNetwork", new BSbcNetwork());
  }

  public BStation getStation() { return station; }

  public static void main(String[] args) throws Exception
  {
    if (args.length < 2)
    {
      System.err.println("usage: ExampleStation stationHome stationName");
      System.exit(2);
    }
    File home = new File(args[0]);
    home.mkdirs();
    ExampleStation st = new ExampleStation(home, args[1], System.out);
    st.station.startStation();
    System.out.println("station " + args[1] + " started, home " + home.getAbsolutePath());
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; )
    {
      if (line.trim().equals("quit"))
        break;
      st.run(line);
    }
    st.station.stopStation();
    System.exit(0);
  }

  /** Runs one command line and prints its result. */
  public void run(String line)
  {
    String[] w = line.trim().split("\\s+", 4);
    try
    {
      switch (w[0])
      {
        case "": break;
        case "ls": list(w.length > 1 ? w[1] : "/"); break;
        case "get": out.println(show(resolve(line.trim().split("\\s+", 2)[1]))); break;
        case "set": set(w[1], line.trim().split("\\s+", 3)[2]); break;
        case "add": add(w[1], w[2], w[3]); break;
        case "lease": ((BComponent) resolve(w[1])).lease(); out.println("leased"); break;
        case "invoke": invoke(w[1], w[2], w.length > 3 ? w[3] : null); break;
        case "stop": station.stopStation(); out.println("stopped"); break;
        case "start": station.startStation(); out.println("started"); break;
        default: out.println("unknown command: " + w[0]);
      }
    }
    catch (Exception e)
    {
      out.println("error: " + e);
    }
  }

  private BObject resolve(String path)
  {
    return BOrd.make(path.startsWith("/") ? "slot:" + path : path).get(station);
  }

  private void list(String path)
  {
    BComplex c = (BComplex) resolve(path);
    for (Property p : c.getProperties())
      out.println(p.getName() + "  " + c.get(p).getType() + "  " + show(c.get(p)));
    for (Action a : c.getActions())
      out.println(a.getName() + "  (action)");
  }

  private static String show(BObject v)
  {
    if (v instanceof BComplex && !(v instanceof BComponent))
    {
      StringBuilder b = new StringBuilder("{");
      for (Property p : ((BComplex) v).getProperties())
        b.append(b.length() > 1 ? ", " : "").append(p.getName()).append('=').append(show(((BComplex) v).get(p)));
      return b.append('}').toString();
    }
    return String.valueOf(v);
  }

  private void set(String path, String text) throws Exception
  {
    int i = path.lastIndexOf('/');
    BComplex parent = (BComplex) resolve(path.substring(0, Math.max(i, 1)));
    Property p = parent.getProperty(path.substring(i + 1));
    BSimple old = (BSimple) parent.get(p);
    parent.set(p, (BValue) old.decodeFromString(text));
    out.println(show(parent.get(p)));
  }

  private void add(String parentPath, String name, String typeSpec)
  {
    BComponent parent = (BComponent) resolve(parentPath);
    BValue v = (BValue) Sys.getType(typeSpec).getInstance();
    out.println("added " + parent.add(name, v).getName());
  }

  private void invoke(String path, String actionName, String arg) throws Exception
  {
    BComponent c = (BComponent) resolve(path);
    Slot s = c.getSlot(actionName);
    if (s == null || !s.isAction())
      throw new IllegalArgumentException("no action " + actionName);
    Action a = s.asAction();
    BValue value = null;
    if (arg != null)
    {
      BValue def = a.getParameterDefault();
      value = def instanceof BSimple ? (BValue) ((BSimple) def).decodeFromString(arg)
        : def instanceof BAlarmRecord ? alarmRecord(arg) : (BValue) resolve(arg);
    }
    out.println("result: " + show(c.invoke(a, value, null)));
  }

  private BAlarmRecord alarmRecord(String uuid)
  {
    BAlarmService service = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    BAlarmRecord record = service.getAlarmDb().getDbConnection(null).getRecord(BUuid.make(uuid));
    if (record == null)
      throw new IllegalArgumentException("no alarm record " + uuid);
    return record;
  }
}
