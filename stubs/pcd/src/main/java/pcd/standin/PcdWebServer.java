// Stand-in for a PCD controller: the web server that S-Bus web telegrams (AF) tunnel HTTP to.
package pcd.standin;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Gathers the raw HTTP request text of web telegram writes, answers it once complete (body read by
 * its Content-Length), and hands the response out in blocks of at most 1010 bytes. Called under
 * the station's lock.
 */
final class PcdWebServer {
  static final int BLOCK = 1010;
  static final int NOT_READY = 20;
  static final int WAITING = 19;
  static final int LAST = 18;
  static final int MORE = 16;
  private static final long REQUEST_TIMEOUT_MS = 5000;

  private final PcdStation st;
  private final ByteArrayOutputStream request = new ByteArrayOutputStream();
  private boolean requestOpen;
  private long requestStart;
  private byte[] response;
  private int served;
  private int lastSeq = -1;
  private int notReady;
  boolean loggedIn;

  PcdWebServer(PcdStation st) {
    this.st = st;
  }

  /** A write telegram: seq 0 starts a new request, later ones continue it. */
  void write(int seq, byte[] data) {
    if (seq == 0 || !requestOpen) {
      request.reset();
      requestStart = System.currentTimeMillis();
    }
    request.writeBytes(data);
    requestOpen = true;
    response = null;
    served = 0;
    lastSeq = -1;
    notReady = st.webNotReady;
    byte[] r;
    try {
      r = complete();
    } catch (RuntimeException e) { // e.g. a bad Content-Length or %-escape
      r = http(400, "Bad Request", "Bad Request\n");
    }
    if (r != null) {
      response = r;
      requestOpen = false;
    }
  }

  /** A read telegram: status byte, then up to BLOCK bytes of the response. */
  byte[] read(int seq) {
    if (requestOpen) {
      if (System.currentTimeMillis() - requestStart < REQUEST_TIMEOUT_MS) {
        return new byte[] {WAITING};
      }
      response = http(408, "Request Timeout", "Request Timeout\n");
      requestOpen = false;
    }
    if (notReady > 0) {
      notReady--;
      return new byte[] {NOT_READY};
    }
    if (response == null) {
      return new byte[] {LAST};
    }
    int block;
    if (seq == lastSeq && served > 0) {
      block = served - 1; // a repeated read gets the same block again
    } else {
      block = served++;
      lastSeq = seq;
    }
    int from = Math.min(response.length, block * BLOCK);
    int to = Math.min(response.length, from + BLOCK);
    byte[] out = new byte[1 + to - from];
    out[0] = (byte) (to >= response.length ? LAST : MORE);
    System.arraycopy(response, from, out, 1, to - from);
    return out;
  }

  /** The response to the gathered request, or null while it is incomplete. */
  private byte[] complete() {
    byte[] req = request.toByteArray();
    String text = new String(req, StandardCharsets.ISO_8859_1);
    int end = text.indexOf("\r\n\r\n");
    int bodyStart = end + 4;
    if (end < 0) {
      return null;
    }
    String[] head = text.substring(0, end).split("\r\n");
    int length = 0;
    for (int i = 1; i < head.length; i++) {
      String[] h = head[i].split(":", 2);
      if (h.length == 2 && h[0].trim().equalsIgnoreCase("Content-Length")) {
        length = Integer.parseInt(h[1].trim());
      }
    }
    if (req.length - bodyStart < length) {
      return null;
    }
    String body = new String(req, bodyStart, length, StandardCharsets.UTF_8);
    String line = head[0];
    int sp = line.indexOf(' ');
    int version = line.lastIndexOf(" HTTP/");
    if (sp < 0 || version <= sp) {
      return http(400, "Bad Request", "Bad Request\n");
    }
    String target = line.substring(sp + 1, version);
    int q = target.indexOf('?');
    String path = q < 0 ? target : target.substring(0, q);
    String query = q < 0 ? "" : target.substring(q + 1);
    return answer(line.substring(0, sp), path, query, body);
  }

  private byte[] answer(String method, String path, String query, String body) {
    if (path.equalsIgnoreCase("/login.cgi") && method.equals("POST")) {
      String pwd = params(body, true).getOrDefault("pwd", "");
      loggedIn = st.password.isEmpty() || st.password.equals(pwd);
      return loggedIn ? ok("OK\n") : http(403, "Forbidden", "Wrong password\n");
    }
    if (!st.password.isEmpty() && !loggedIn) {
      return http(401, "Unauthorized", "Login required\n");
    }
    if (path.equalsIgnoreCase("/PROGRAMINFO.TXT")) {
      return ok("ProgramCRC=" + st.getProgramCrc() + "\n");
    }
    if (path.equalsIgnoreCase("/cgi-bin/readVal.exe") && query.equals("CFG-Rtc,TimeZone")) {
      return ok(st.getTimeZone() + "\n");
    }
    if (path.equalsIgnoreCase("/cgi-bin/alarm.exe")) {
      return alarm(query);
    }
    if (path.equalsIgnoreCase("/cgi-bin/ftp.json")) {
      return ftp(query);
    }
    return notFound();
  }

  private byte[] alarm(String query) {
    if (query.startsWith("open&")) {
      String name = query.substring(5);
      for (PcdStation.AlarmList l : st.alarmLists) {
        if (l.name().equals(name)) {
          return ok(l.number() + "\n");
        }
      }
      return notFound();
    }
    String[] q = query.split("&", -1);
    PcdStation.AlarmList list = null;
    for (PcdStation.AlarmList l : st.alarmLists) {
      if (q[0].equals(String.valueOf(l.number()))) {
        list = l;
      }
    }
    if (list == null || q.length < 2) {
      return notFound();
    }
    switch (q[1]) {
      case "cfg":
        // number;name;rows;0;deleteMode — the driver reads field 4
        return ok(list.number() + ";" + list.name() + ";" + list.rows().size() + ";0;" + list.deleteMode()
            + "\n");
      case "lbk": {
        StringBuilder b = new StringBuilder();
        list.rows().forEach(r -> b.append(r).append('\n'));
        return ok(b.toString());
      }
      case "ack":
      case "del": {
        // ...&ack&def&type&<typeId>: ack sets the ack field, del clears the row (counter 0)
        boolean done = false;
        int field = q[1].equals("ack") ? 4 : 1;
        for (int i = 0; q.length > 4 && q[3].equals("type") && i < list.rows().size(); i++) {
          String[] f = list.rows().get(i).split(";", -1);
          if (f[0].equals(q[4])) {
            int n = f.length;
            f = Arrays.copyOf(f, Math.max(n, field + 1));
            Arrays.fill(f, n, f.length, "");
            f[field] = field == 4 ? "1" : "0";
            list.rows().set(i, String.join(";", f));
            done = true;
          }
        }
        return ok(done ? "Done\n" : "Error\n");
      }
      default:
        return notFound();
    }
  }

  private byte[] ftp(String query) {
    Map<String, String> p = params(query, false);
    if (st.ftpUser != null && !(st.ftpUser + "," + st.ftpPassword).equals(p.get("usr"))) {
      return http(401, "Unauthorized", "Wrong FTP user or password\n");
    }
    if (p.containsKey("dir")) {
      StringBuilder b = new StringBuilder("[");
      for (PcdStation.HdLogFile f : st.hdLogs) {
        if (PcdStation.sameDir(f.dir, p.get("dir"))) {
          b.append(b.length() > 1 ? "," : "").append("{\"name\":\"").append(f.name.replace("\"", "\\\""))
              .append("\",\"isDirectory\":false,\"size\":").append(f.size()).append('}');
        }
      }
      return ok(b.append("]\n").toString());
    }
    PcdStation.HdLogFile f = st.hdLog(p.getOrDefault("pwd", ""), p.getOrDefault("get", ""), false);
    return f == null ? notFound() : http(200, "OK", f.content());
  }

  /** key=value pairs joined by '&' (values URL-decoded when decode is set, as for a form body). */
  private static Map<String, String> params(String s, boolean decode) {
    Map<String, String> m = new HashMap<>();
    for (String kv : s.split("&")) {
      String[] a = kv.split("=", 2);
      String v = a.length > 1 ? a[1] : "";
      m.put(a[0], decode ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
    }
    return m;
  }

  private static byte[] ok(String body) {
    return http(200, "OK", body);
  }

  private static byte[] notFound() {
    return http(404, "Not Found", "Not Found\n");
  }

  private static byte[] http(int code, String reason, String body) {
    return http(code, reason, body.getBytes(StandardCharsets.UTF_8));
  }

  private static byte[] http(int code, String reason, byte[] body) {
    byte[] head = ("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: text/plain\r\nContent-Length: "
        + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1);
    byte[] r = Arrays.copyOf(head, head.length + body.length);
    System.arraycopy(body, 0, r, head.length, body.length);
    return r;
  }
}
