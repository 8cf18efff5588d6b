// Stand-in for a PCD controller: decodes S-Bus/UDP request frames and builds the reply frames.
package pcd.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import java.util.Arrays;
import java.util.Map;

import pcd.standin.PcdStation.Mem;

/**
 * Request: {@code len u32 | 01 | 00 | seq u16 | 00 | station u8 | payload | crc u16}.
 * Reply: {@code len u32 | 01 | 00 | seq u16 | attr | data | crc u16}, attr 1 = data reply,
 * 2 = ACK (data 00 00) or NAK (data 00 01). len is the whole frame; the CRC is the S-Bus CRC-16
 * (polynomial 0x1021, initial 0, no reflection, no final xor) over all bytes before it.
 */
final class SBusHandler {
  static final int MAX_FRAME = 1024;
  private static final byte[] ACK = {2, 0, 0};
  private static final byte[] NAK = {2, 0, 1};

  /** A request that the PCD refuses with NAK. */
  private static final class Nak extends Exception {
    private static final long serialVersionUID = 1L;
  }

  private final Map<Integer, PcdStation> stations;

  SBusHandler(Map<Integer, PcdStation> stations) {
    this.stations = stations;
  }

  static int crc16(byte[] b, int len) {
    int crc = 0;
    for (int i = 0; i < len; i++) {
      crc ^= (b[i] & 0xFF) << 8;
      for (int k = 0; k < 8; k++) {
        crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
      }
    }
    return crc & 0xFFFF;
  }

  private static int u16(byte[] b, int i) {
    return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
  }

  private static int s32(byte[] b, int i) {
    return u16(b, i) << 16 | u16(b, i + 2);
  }

  private static byte[] word(int v) {
    return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
  }

  /** The reply frame for a received datagram, or null when the PCD stays silent. */
  byte[] answer(byte[] frame, int length) {
    if (length < 12) {
      return null;
    }
    int len = s32(frame, 0);
    if (len < 12 || len > length) {
      System.err.println("PCD stand-in: frame length " + len + " but datagram of " + length);
      return null;
    }
    if (crc16(frame, len - 2) != u16(frame, len - 2)) {
      System.err.println("PCD stand-in: bad CRC, frame dropped");
      return null;
    }
    PcdStation st = stations.get(frame[9] & 0xFF);
    if (st == null) {
      return null;
    }
    byte[] reply;
    synchronized (st) {
      if (st.isOffline()) {
        return null;
      }
      try {
        reply = command(st, Arrays.copyOfRange(frame, 10, len - 2));
      } catch (Nak | RuntimeException e) {
        reply = NAK;
      }
    }
    int n = 8 + reply.length + 2;
    if (n > MAX_FRAME) {
      reply = NAK;
      n = 8 + reply.length + 2;
    }
    byte[] out = Arrays.copyOf(word(n), n);
    out[4] = 1;
    out[6] = frame[6];
    out[7] = frame[7];
    System.arraycopy(reply, 0, out, 8, reply.length);
    int crc = crc16(out, n - 2);
    out[n - 2] = (byte) (crc >> 8);
    out[n - 1] = (byte) crc;
    return out;
  }

  /** Attribute byte followed by the reply data. */
  private static byte[] data(byte... d) {
    byte[] r = new byte[d.length + 1];
    r[0] = 1;
    System.arraycopy(d, 0, r, 1, d.length);
    return r;
  }

  private byte[] command(PcdStation st, byte[] p) throws Nak {
    switch (p[0] & 0xFF) {
      case 0x14: // status
        return data((byte) st.getRunState());
      case 0x04: // clock
        return data(clock(st.getClock()));
      case 0xAB: { // type and firmware: from frame byte 26 type, 00, firmware, 00
        byte[] t = st.getType().getBytes(StandardCharsets.US_ASCII);
        byte[] f = st.getFirmware().getBytes(StandardCharsets.US_ASCII);
        byte[] d = new byte[17 + t.length + 1 + f.length + 1];
        System.arraycopy(t, 0, d, 17, t.length);
        System.arraycopy(f, 0, d, 18 + t.length, f.length);
        return data(d);
      }
      case 0x00: case 0x02: case 0x03: case 0x05: case 0x06: case 0x07: case 0x96:
        return data(read(st, p));
      case 0x9C: { // size of a text (t 06) or DB (t 07): u24
        int addr = u16(p, 3);
        nak(st, p[2] == 6 ? Mem.TEXT : Mem.DB, addr);
        byte[] t = st.text(addr);
        int[] db = st.db(addr);
        int size = p[2] == 6 ? (t == null ? 0 : t.length) : (db == null ? 0 : db.length);
        return data((byte) (size >> 16), (byte) (size >> 8), (byte) size);
      }
      case 0x21: { // text: k+1 chars from a position, spaces past its end
        byte[] t = text(st, u16(p, 2));
        int pos = Math.min(u16(p, 4), t.length);
        byte[] d = new byte[(p[1] & 0xFF) + 1];
        Arrays.fill(d, (byte) ' ');
        System.arraycopy(t, pos, d, 0, Math.min(d.length, t.length - pos));
        return data(d);
      }
      case 0x13: // multimedia: {c sub} with c = len(sub) - 1; reply blocks L x d[L-1]
        return data(multimedia(st, p));
      case 0x0E: return write(st, Mem.REGISTER, u16(p, 2), s32(p, 4));
      case 0x0F: return write(st, Mem.TIMER, u16(p, 2), s32(p, 4));
      case 0x0A: return write(st, Mem.COUNTER, u16(p, 2), s32(p, 4));
      case 0x0B: return write(st, Mem.FLAG, u16(p, 2), p[5]);
      case 0x0D: return write(st, Mem.OUTPUT, u16(p, 2), p[5]);
      case 0x97: // DB element
        db(st, u16(p, 2), u16(p, 4))[u16(p, 4)] = s32(p, 6);
        return ACK;
      case 0x25: { // text: (n+3) AH AL PH PL data[n]
        byte[] t = text(st, u16(p, 2));
        int pos = u16(p, 4);
        if (pos + p.length - 6 > t.length) {
          throw new Nak();
        }
        System.arraycopy(p, 6, t, pos, p.length - 6);
        return ACK;
      }
      case 0xAF: // web telegram: 02 seq request text; 07 rseq -> 07 status rseq response block
        if (p[2] == 2) {
          st.web.write(p[3] & 0xFF, Arrays.copyOfRange(p, 4, p.length));
          return ACK;
        }
        if (p[2] == 7) {
          byte[] r = st.web.read(p[3] & 0xFF);
          byte[] d = Arrays.copyOf(new byte[] {7, r[0], p[3]}, r.length + 2);
          System.arraycopy(r, 1, d, 3, r.length - 1);
          return data(d);
        }
        throw new Nak();
      default:
        throw new Nak();
    }
  }

  private static void nak(PcdStation st, Mem mem, int addr) throws Nak {
    if (st.isNak(mem, addr)) {
      throw new Nak();
    }
  }

  private static byte[] text(PcdStation st, int addr) throws Nak {
    nak(st, Mem.TEXT, addr);
    byte[] t = st.text(addr);
    if (t == null) {
      throw new Nak();
    }
    return t;
  }

  /** The DB at addr if it has that element. */
  private static int[] db(PcdStation st, int addr, int element) throws Nak {
    nak(st, Mem.DB, addr);
    int[] db = st.db(addr);
    if (db == null || element >= db.length) {
      throw new Nak();
    }
    return db;
  }

  private static byte[] write(PcdStation st, Mem mem, int addr, int value) throws Nak {
    nak(st, mem, addr);
    st.set(mem, addr, value);
    return ACK;
  }

  /** Data of a single read: 1 byte for flag, input, output; 4 for the others. */
  private static byte[] read(PcdStation st, byte[] sub) throws Nak {
    int op = sub[0] & 0xFF;
    int addr = u16(sub, 2);
    if (op == 0x96) {
      int el = u16(sub, 4);
      return word(db(st, addr, el)[el]);
    }
    Mem mem = switch (op) {
      case 0x02 -> Mem.FLAG;
      case 0x03 -> Mem.INPUT;
      case 0x05 -> Mem.OUTPUT;
      case 0x06 -> Mem.REGISTER;
      case 0x07 -> Mem.TIMER;
      case 0x00 -> Mem.COUNTER;
      default -> throw new Nak();
    };
    nak(st, mem, addr);
    int v = st.get(mem, addr);
    return mem.ordinal() <= Mem.OUTPUT.ordinal() ? new byte[] {(byte) v} : word(v);
  }

  /** Byte 9 (skipped by the driver) = length of the blocks - 1, then one block a sub-request. */
  private static byte[] multimedia(PcdStation st, byte[] p) throws Nak {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0);
    for (int i = 2; i < p.length; ) {
      int c = p[i] & 0xFF;
      byte[] sub = Arrays.copyOfRange(p, i + 1, i + c + 2);
      i += c + 2;
      byte[] d = read(st, sub);
      out.write(d.length + 1);
      out.write(sub[0]);
      out.writeBytes(d);
    }
    byte[] r = out.toByteArray();
    r[0] = (byte) (r.length - 2);
    return r;
  }

  /** week, weekday (1 = Monday), YY MM DD hh mm ss, all BCD. */
  private static byte[] clock(LocalDateTime t) {
    int[] v = {t.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), t.getDayOfWeek().getValue(), t.getYear() % 100,
        t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
    byte[] d = new byte[v.length];
    for (int i = 0; i < v.length; i++) {
      d[i] = (byte) ((v[i] / 10) << 4 | v[i] % 10);
    }
    return d;
  }
}
