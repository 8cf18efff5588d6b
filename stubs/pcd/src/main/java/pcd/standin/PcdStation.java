// Stand-in for a PCD controller: the memory, system data and web-server data of one station.
package pcd.standin;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One station number of the stand-in. All public methods may be called from tests while the
 * stand-in runs; requests are answered under this object's lock.
 */
public final class PcdStation {

  /** Memory types; FLAG..COUNTER hold one value an address, TEXT and DB hold blocks. */
  public enum Mem { FLAG, INPUT, OUTPUT, REGISTER, TIMER, COUNTER, TEXT, DB }

  /** An alarm list: rows `typeId;counter;timeOnHex;timeOffHex;ack;x;x;priority`. */
  record AlarmList(String name, int number, int deleteMode, List<String> rows) {
  }

  /** An HD log file in folder `memory:folder`; size is the content's length unless given. */
  static final class HdLogFile {
    final String dir;
    final String name;
    Integer size;
    final List<String> lines = new ArrayList<>();

    HdLogFile(String dir, String name) {
      this.dir = dir;
      this.name = name;
    }

    byte[] content() {
      StringBuilder b = new StringBuilder();
      for (String l : lines) {
        b.append(l).append('\n');
      }
      return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    int size() {
      return size != null ? size : content().length;
    }
  }

  private final int number;
  private final Map<Mem, Map<Integer, Integer>> values = new EnumMap<>(Mem.class);
  private final Map<Integer, byte[]> texts = new HashMap<>();
  private final Map<Integer, int[]> dbs = new HashMap<>();
  private final Set<String> naks = new HashSet<>();
  private char runState = 'R';
  private Duration clockOffset = Duration.ZERO;
  private String type = "PCD3.M5540";
  private String firmware = "1.28.16";
  String password = "";
  private String timeZone = "";
  private String programCrc = "";
  String ftpUser;
  String ftpPassword;
  int webNotReady;
  final List<AlarmList> alarmLists = new ArrayList<>();
  final List<HdLogFile> hdLogs = new ArrayList<>();
  private boolean offline;
  final PcdWebServer web = new PcdWebServer(this);

  public PcdStation(int number) {
    this.number = number;
    for (Mem m : Mem.values()) {
      values.put(m, new HashMap<>());
    }
  }

  public int getNumber() { return number; }

  // ---- memory ----

  /** Raw value of a flag, input, output (0/1), register, timer or counter; 0 if never set. */
  public synchronized int get(Mem mem, int address) { return values.get(mem).getOrDefault(address, 0); }

  /** Sets a flag, input, output (non-zero = 1), register, timer or counter (raw 32 bits). */
  public synchronized void set(Mem mem, int address, int value) {
    if (mem == Mem.TEXT || mem == Mem.DB) {
      throw new IllegalArgumentException("use defineText / setDb for " + mem);
    }
    boolean bit = mem == Mem.FLAG || mem == Mem.INPUT || mem == Mem.OUTPUT;
    values.get(mem).put(address, bit ? (value != 0 ? 1 : 0) : value);
  }

  /** The text's characters (its whole size, padding included), or null if there is no such text. */
  public synchronized String getText(int address) {
    byte[] t = texts.get(address);
    return t == null ? null : new String(t, StandardCharsets.ISO_8859_1);
  }

  /** Defines a text of the given size (chars) holding content, padded with spaces. */
  public synchronized void defineText(int address, int size, String content) {
    byte[] t = new byte[size];
    Arrays.fill(t, (byte) ' ');
    byte[] c = content.getBytes(StandardCharsets.ISO_8859_1);
    System.arraycopy(c, 0, t, 0, Math.min(size, c.length));
    texts.put(address, t);
  }

  synchronized byte[] text(int address) { return texts.get(address); }
  public synchronized int getDbElement(int address, int element) { return dbs.get(address)[element]; }
  public synchronized void setDbElement(int address, int element, int value) {
    dbs.get(address)[element] = value;
  }

  /** Defines a DB with the given element values (its size is their number). */
  public synchronized void setDb(int address, int... elements) { dbs.put(address, elements.clone()); }
  synchronized int[] db(int address) { return dbs.get(address); }

  /** Makes requests touching this address answer NAK (or stop doing so). */
  public synchronized void setNak(Mem mem, int address, boolean nak) {
    if (nak) {
      naks.add(mem + ":" + address);
    } else {
      naks.remove(mem + ":" + address);
    }
  }

  synchronized boolean isNak(Mem mem, int address) { return naks.contains(mem + ":" + address); }

  // ---- system ----

  public synchronized char getRunState() { return runState; }

  /** 'R' run, 'S' stop, 'H' halt. */
  public synchronized void setRunState(char state) {
    if ("RSH".indexOf(state) < 0) {
      throw new IllegalArgumentException("run state R, S or H: " + state);
    }
    runState = state;
  }

  /** The PCD's local clock (it keeps running from what was set). */
  public synchronized LocalDateTime getClock() { return LocalDateTime.now().plus(clockOffset); }
  /** Sets the PCD's local clock; null = the host's local time. */
  public synchronized void setClock(LocalDateTime clock) {
    clockOffset = clock == null ? Duration.ZERO : Duration.between(LocalDateTime.now(), clock);
  }

  public synchronized String getType() { return type; }
  public synchronized void setType(String type) { this.type = type; }
  public synchronized String getFirmware() { return firmware; }
  public synchronized void setFirmware(String firmware) { this.firmware = firmware; }
  /** When offline, this station answers nothing (as if unplugged). */
  public synchronized void setOffline(boolean offline) { this.offline = offline; }
  public synchronized boolean isOffline() { return offline; }

  // ---- web server ----

  /** Web password; "" = no login needed. Changing it ends any login. */
  public synchronized void setPassword(String password) {
    this.password = password == null ? "" : password;
    web.loggedIn = false;
  }

  public synchronized boolean isLoggedIn() { return web.loggedIn; }
  public synchronized String getTimeZone() { return timeZone; }
  public synchronized void setTimeZone(String timeZone) { this.timeZone = timeZone; }
  public synchronized String getProgramCrc() { return programCrc; }
  public synchronized void setProgramCrc(String programCrc) { this.programCrc = programCrc; }

  /** FTP user and password that ftp.json requests must carry (null user = not checked). */
  public synchronized void setFtpLogin(String user, String password) {
    ftpUser = user;
    ftpPassword = password;
  }

  /** Each web request's first n reads answer "not ready" (status 20). */
  public synchronized void setWebNotReady(int n) { webNotReady = n; }

  public synchronized void addAlarmList(String name, int number, int deleteMode) {
    alarmLists.add(new AlarmList(name, number, deleteMode, new ArrayList<>()));
  }

  /** Copy of the rows of the named alarm list. */
  public synchronized List<String> getAlarmRows(String listName) {
    return new ArrayList<>(alarmList(listName).rows());
  }

  /** Replaces the rows of the named alarm list. */
  public synchronized void setAlarmRows(String listName, List<String> rows) {
    AlarmList l = alarmList(listName);
    l.rows().clear();
    l.rows().addAll(rows);
  }

  private AlarmList alarmList(String name) {
    return alarmLists.stream().filter(l -> l.name().equals(name)).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("no alarm list " + name));
  }

  /** Appends a line to an HD log file, creating it; its size becomes its content's length. */
  public synchronized void addHdLogLine(String dir, String file, String line) {
    HdLogFile f = hdLog(dir, file, true);
    f.size = null;
    f.lines.add(line);
  }

  synchronized HdLogFile hdLog(String dir, String file, boolean create) {
    for (HdLogFile f : hdLogs) {
      if (sameDir(f.dir, dir) && f.name.equalsIgnoreCase(file)) {
        return f;
      }
    }
    if (!create) {
      return null;
    }
    HdLogFile f = new HdLogFile(dir, file);
    hdLogs.add(f);
    return f;
  }

  /** Folders compare like a FAT file system: case-insensitive, leading/trailing '/' ignored. */
  static boolean sameDir(String a, String b) { return strip(a).equalsIgnoreCase(strip(b)); }
  private static String strip(String d) { return d.replaceAll("^/+|/+$", ""); }
}
