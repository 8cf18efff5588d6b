/*
 * Defines a frozen enum with DDCSuite at ordinal 1, which is also the default, and WebEditor at
 * ordinal 2. Both make methods look values up in the range declared by the annotation, reached
 * through DDCSuite.
 */
package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm configuration Enum Type.
 */
@NiagaraType
@NiagaraEnum(range = {@Range(value = "DDCSuite", ordinal = 1),
                      @Range(value = "WebEditor", ordinal = 2)},
             defaultValue = "DDCSuite")
public final class BSbcAlarmConfigEnum
  extends BFrozenEnum
{
  // These ints must equal the annotation ordinals, because each constant is built from them.
  // Ordinal 0 is not in the range.
  public static final int DDCSUITE = 1;
  public static final int WEB_EDITOR = 2;
  public static final BSbcAlarmConfigEnum DDCSuite =  new BSbcAlarmConfigEnum(DDCSUITE);
  public static final BSbcAlarmConfigEnum WebEditor = new BSbcAlarmConfigEnum(WEB_EDITOR);

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public static BSbcAlarmConfigEnum make(int ordinal)
  {
    // Any constant yields the same range, so make(2) returns WebEditor.
    return (BSbcAlarmConfigEnum)DDCSuite.getRange().get(ordinal, false);
  }

  public static BSbcAlarmConfigEnum make(String tag)
  {
    // Tags are the annotation values, so make("WebEditor") returns WebEditor.
    return (BSbcAlarmConfigEnum)DDCSuite.getRange().get(tag);
  }

  private BSbcAlarmConfigEnum(int ordinal)
  {
    super(ordinal);
  }

  // Same value as the annotation's defaultValue, so keep the two in step.
  public static final BSbcAlarmConfigEnum DEFAULT = BSbcAlarmConfigEnum.DDCSuite;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSbcAlarmConfigEnum.class);
}
