package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.enums.BSbcMediaTypeEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BIcon;

/**
 * Constants of the data point scan and import.
 */
public final class SbcOfflineEngineeringConstants {

  private SbcOfflineEngineeringConstants() {
    // constants only, not instantiated.
  }

  /**
   * Types (third field of a _Global.sy5 line) that are written to the points file; lines of any
   * other type are skipped. F, TEXT, DB and R are refined later into F VOL, TEXT RAM, DB RAM and
   * R FLOAT.
   */
  public static final List<String> SUPPORTED_DATA_TYPES = Collections.unmodifiableList(
      Arrays.asList("F", "F VOL", "R", "T", "C", "I", "O", "TEXT", "DB"));

  /**
   * PCD type codes (S.CPU.PcdType of _System.sy5) of the controllers that keep all their texts
   * in RAM, so that every TEXT of such a device becomes a writable TEXT RAM point. On the other
   * devices only texts from address 4000 on are RAM texts. No PCD type is listed yet.
   */
  public static final List<Integer> TEXT_SUPPORTED_DEVICE_LIST = Collections.unmodifiableList(
      Arrays.<Integer>asList());

  /** Icons of the imported points, by point type. */
  public static final BIcon REGISTER_ICON = BIcon.make("module://sbc/resources/images/register.png");
  public static final BIcon REGISTER_FLOAT_ICON = BIcon.make("module://sbc/resources/images/registerFloat.png");
  public static final BIcon TIMER_ICON = BIcon.make("module://sbc/resources/images/timer.png");
  public static final BIcon COUNTER_ICON = BIcon.make("module://sbc/resources/images/counter.png");
  public static final BIcon INPUT_ICON = BIcon.make("module://sbc/resources/images/input.png");
  public static final BIcon TEXT_ICON = BIcon.make("module://sbc/resources/images/text.png");
  public static final BIcon TEXT_RAM_ICON = BIcon.make("module://sbc/resources/images/textRam.png");
  public static final BIcon DB_ICON = BIcon.make("module://sbc/resources/images/db.png");
  public static final BIcon DB_RAM_ICON = BIcon.make("module://sbc/resources/images/dbRam.png");
  private static final BIcon FLAG_ICON = BIcon.make("module://sbc/resources/images/flag.png");
  private static final BIcon FLAG_VOLATILE_ICON = BIcon.make("module://sbc/resources/images/flagVolatile.png");
  private static final BIcon OUTPUT_ICON = BIcon.make("module://sbc/resources/images/output.png");

  /**
   * Media type of the point types that are imported as boolean writable points (flags and
   * outputs).
   */
  public static final Map<String, BSbcMediaTypeEnum> DATA_TYPE_MEDIA_TYPE_MAP;

  /**
   * Icon of the point types that are imported as boolean writable points; same keys as
   * DATA_TYPE_MEDIA_TYPE_MAP.
   */
  public static final Map<String, BIcon> DATA_TYPE_ICON_MAP;

  static {
    Map<String, BSbcMediaTypeEnum> mediaTypes = new HashMap<String, BSbcMediaTypeEnum>();
    mediaTypes.put("F", BSbcMediaTypeEnum.flag);
    mediaTypes.put("F VOL", BSbcMediaTypeEnum.flagVolatile);
    mediaTypes.put("O", BSbcMediaTypeEnum.output);
    DATA_TYPE_MEDIA_TYPE_MAP = Collections.unmodifiableMap(mediaTypes);

    Map<String, BIcon> icons = new HashMap<String, BIcon>();
    icons.put("F", FLAG_ICON);
    icons.put("F VOL", FLAG_VOLATILE_ICON);
    icons.put("O", OUTPUT_ICON);
    DATA_TYPE_ICON_MAP = Collections.unmodifiableMap(icons);
  }
}
