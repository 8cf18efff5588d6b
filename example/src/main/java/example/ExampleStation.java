package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.history.BHistoryService;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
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
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;

import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.ui.hx.BSbcHxAlarmConsole;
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
 *   view typeSpec path             open a manager view on a component, or a field editor on a property
 *   type n text | pick n item      type a text into widget n of the open editor, pick a drop-down item
 *   press n | save                 press button n of the open editor; save it into its property
 *   forceclear sourceOrd           force clear a source's alarm records from the hx console, as admin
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
  private BWbFieldEditor editor;
  private String editedPath;
  private final List<BWidget> widgets = new ArrayList<>();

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
        case "view": open(Sys.getType(w[1]).getInstance(), w[2]); break;
        case "type": ((BTextField) widgets.get(Integer.parseInt(w[1])))
          .type(w.length > 2 ? line.trim().split("\\s+", 3)[2] : ""); break;
        case "pick": ((BTextDropDown) widgets.get(Integer.parseInt(w[1]))).select(Integer.parseInt(w[2])); break;
        case "press": ((BButton) widgets.get(Integer.parseInt(w[1]))).press(); break;
        case "save": save(); break;
        case "forceclear": BSbcHxAlarmConsole.INSTANCE.forceClearBySource(line.trim().split("\\s+", 2)[1],
          new HxOp(new BUser("admin", BPermissions.all), Sys.getService(BAlarmService.TYPE))); out.println("done"); break;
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
    return v == null ? "null" : v.toString(null);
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

  /** Opens a manager on a component and prints its table, or a field editor on a property and prints its widgets. */
  private void open(BObject view, String path) throws Exception
  {
    if (view instanceof BAbstractManager)
    {
      BAbstractManager m = (BAbstractManager) view;
      m.loadValue((BComponent) resolve(path));
      MgrColumn[] columns = m.getModel().getColumns();
      out.println(String.join(" | ", Arrays.stream(columns).map(MgrColumn::getDisplayName).toArray(String[]::new)));
      for (BComponent row : m.getModel().getRows())
        out.println(String.join(" | ", Arrays.stream(columns).map(c -> c.get(row)).map(v -> v instanceof BObject
          ? ((BObject) v).toString(null) : Objects.toString(v, "")).toArray(String[]::new)));
      out.println("commands: " + String.join(", ", Arrays.stream(m.getController().getCommands())
        .map(c -> c.getName() + (c.isEnabled() ? "" : " (disabled)")).toArray(String[]::new)));
      return;
    }
    editor = (BWbFieldEditor) view;
    editedPath = path;
    editor.loadValue(resolve(path), null);
    widgets.clear();
    collect(editor.getContent());
    for (BWidget w : widgets)
      out.println(widgets.indexOf(w) + "  " + w.getClass().getSimpleName() + "  " + text(w));
  }

  private void collect(BWidget w)
  {
    if (w.getChildWidgets().length == 0)
      widgets.add(w);
    for (BWidget child : w.getChildWidgets())
      collect(child);
  }

  private static String text(BWidget w)
  {
    return w instanceof BLabel ? ((BLabel) w).getText() : w instanceof BTextField ? ((BTextField) w).getText()
      : w instanceof BButton ? ((BButton) w).getText() : w instanceof BTextDropDown ? ((BTextDropDown) w).getText()
      + "  items " + Arrays.toString(((BTextDropDown) w).getList().getItems()) : "";
  }

  /** Saves as the property sheet does: the property takes the editor's saved value, the editor loads it again. */
  private void save() throws Exception
  {
    int i = editedPath.lastIndexOf('/');
    ((BComplex) resolve(editedPath.substring(0, i))).set(editedPath.substring(i + 1), (BValue) editor.saveValue(null));
    out.println(editedPath + " = " + show(resolve(editedPath)));
    open(editor, editedPath);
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
