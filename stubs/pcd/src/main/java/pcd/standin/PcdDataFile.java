// Stand-in for a PCD controller: reads the plain data file that describes its stations.
package pcd.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data file format. One item a line; blank lines and lines starting with '#' are ignored; words
 * are separated by blanks. Every line after `station N` belongs to station N (0..254).
 * <pre>
 * station 0                       start of station 0
 * run R                           run state: R run, S stop, H halt            (default R)
 * clock now                       PCD local clock: now, or e.g. 2024-05-06T10:15:30 (keeps running)
 * type PCD3.M5540                 PCD type                                    (default PCD3.M5540)
 * firmware 1.28.16                firmware version                            (default 1.28.16)
 * flag 10=1 11=0                  flags; likewise input, output (0/1)
 * register 100=42 101=-7          registers; likewise timer, counter. A value is a raw 32-bit word:
 *                                 decimal (-2147483648..4294967295), 0x hex, ieee:21.5 or mffp:21.5
 * text 3000 16 ALARMS_1           text address, size in chars, content to the end of the line
 *                                 (padded with spaces to the size; may be empty)
 * db 4000 1 2 ieee:1.5            DB address and its element values (size = their number)
 * nak register 200 201            these addresses answer NAK (flag input output register timer
 *                                 counter text db); unlisted addresses read 0
 * password secret                 web password (login.cgi pwd=...); absent = no login needed
 * timezone CET+01,CEST+02,M3.5.0/2,M10.5.0/2   answer of readVal.exe?CFG-Rtc,TimeZone
 * programcrc 1A2B3C4D             ProgramCRC in /PROGRAMINFO.TXT
 * ftp user pass                   user and password ftp.json requests must carry (else not checked)
 * webnotready 1                   first n reads of each web response answer "not ready"
 * alarmlist 0 2 ALARMS_1          alarm list number, delete mode 0..4, name (rest of the line)
 * alarm 101;1;65A0B1C2;0;0;0;0;5  a row of the last alarm list (rest of the line, as sent)
 * hdlog M1_FLASH:/LOG TEMP_A240501.CSV [size]  an HD log file: folder memory:folder, name, size
 *                                 in bytes (default: the content's length)
 * line 1714557600;0;0;21.5        a content line of the last HD log file (rest of the line)
 * </pre>
 */
public final class PcdDataFile {

  private PcdDataFile() {
  }

  /** Reads the stations of a data file, in file order. */
  public static Map<Integer, PcdStation> read(Path file) throws IOException {
    return parse(Files.readAllLines(file, StandardCharsets.UTF_8));
  }

  public static Map<Integer, PcdStation> parse(List<String> lines) {
    Map<Integer, PcdStation> stations = new LinkedHashMap<>();
    PcdStation st = null;
    PcdStation.HdLogFile hd = null;
    for (int n = 0; n < lines.size(); n++) {
      String line = lines.get(n).strip();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      String[] w = line.split("\\s+");
      String rest = line.substring(w[0].length()).strip();
      try {
        if (w[0].equals("station")) {
          st = new PcdStation(Integer.parseInt(w[1]));
          stations.put(st.getNumber(), st);
          hd = null;
          continue;
        }
        if (st == null) {
          throw new IllegalArgumentException("`station N` must come first");
        }
        switch (w[0]) {
          case "run" -> st.setRunState(w[1].charAt(0));
          case "clock" -> st.setClock(w[1].equals("now") ? null : LocalDateTime.parse(w[1]));
          case "type" -> st.setType(rest);
          case "firmware" -> st.setFirmware(rest);
          case "flag", "input", "output", "register", "timer", "counter" -> {
            PcdStation.Mem mem = PcdStation.Mem.valueOf(w[0].toUpperCase());
            for (int i = 1; i < w.length; i++) {
              String[] kv = w[i].split("=", 2);
              st.set(mem, Integer.parseInt(kv[0]), value(kv[1]));
            }
          }
          case "text" -> {
            String[] t = line.split("\\s+", 4);
            st.defineText(Integer.parseInt(t[1]), Integer.parseInt(t[2]), t.length > 3 ? t[3] : "");
          }
          case "db" -> {
            int[] el = new int[w.length - 2];
            for (int i = 0; i < el.length; i++) {
              el[i] = value(w[i + 2]);
            }
            st.setDb(Integer.parseInt(w[1]), el);
          }
          case "nak" -> {
            PcdStation.Mem mem = PcdStation.Mem.valueOf(w[1].toUpperCase());
            for (int i = 2; i < w.length; i++) {
              st.setNak(mem, Integer.parseInt(w[i]), true);
            }
          }
          case "password" -> st.setPassword(rest);
          case "timezone" -> st.setTimeZone(rest);
          case "programcrc" -> st.setProgramCrc(rest);
          case "ftp" -> st.setFtpLogin(w[1], w.length > 2 ? w[2] : "");
          case "webnotready" -> st.setWebNotReady(Integer.parseInt(w[1]));
          case "alarmlist" -> st.addAlarmList(line.split("\\s+", 4)[3], Integer.parseInt(w[1]),
              Integer.parseInt(w[2]));
          case "alarm" -> st.alarmLists.get(st.alarmLists.size() - 1).rows().add(rest);
          case "hdlog" -> {
            hd = st.hdLog(w[1], w[2], true);
            hd.size = w.length > 3 ? Integer.valueOf(w[3]) : null;
          }
          case "line" -> hd.lines.add(lines.get(n).replaceFirst("^\\s*line ?", ""));
          default -> throw new IllegalArgumentException("unknown item " + w[0]);
        }
      } catch (RuntimeException e) {
        throw new IllegalArgumentException("data file line " + (n + 1) + ": " + line + ": " + e, e);
      }
    }
    return stations;
  }

  /** A raw 32-bit word from decimal, 0x hex, ieee:float or mffp:float. */
  public static int value(String s) {
    if (s.startsWith("ieee:")) {
      return Float.floatToIntBits(Float.parseFloat(s.substring(5)));
    }
    if (s.startsWith("mffp:")) {
      return mffp(Float.parseFloat(s.substring(5)));
    }
    if (s.startsWith("0x") || s.startsWith("0X")) {
      return (int) Long.parseLong(s.substring(2), 16);
    }
    return (int) Long.parseLong(s);
  }

  /**
   * Motorola fast floating point: 24-bit mantissa (top bit set), sign bit 7, exponent excess 64
   * in bits 0-6; value = mantissa / 2^24 * 2^(exponent - 64). 1.0 is 0x80000041; 0 is 0.
   */
  public static int mffp(float f) {
    int bits = Float.floatToIntBits(f);
    int e = ((bits >> 23) & 0xFF) - 127 + 65;
    if (f == 0 || e < 0) {
      return 0;
    }
    int mantissa = (bits & 0x7FFFFF) | 0x800000;
    int exponent = Math.min(e, 127);
    return mantissa << 8 | (bits < 0 ? 0x80 : 0) | exponent;
  }
}
