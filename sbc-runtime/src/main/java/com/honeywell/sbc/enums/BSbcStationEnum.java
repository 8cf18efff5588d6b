/*
 * Defines a frozen enum that tells HeadStation (ordinal 1, the default) apart from SubStation
 * (ordinal 2). Both make methods look values up in the range declared by the annotation, reached
 * through HeadStation.
 */
package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {@Range(value = "HeadStation", ordinal = 1),
                      @Range(value = "SubStation", ordinal = 2)},
defaultValue = "HeadStation")
public final class BSbcStationEnum
 extends BFrozenEnum
{
// These ints must equal the annotation ordinals, because each constant is built from them. Ordinal
// 0 is not in the range.
public static final int HEAD_STATION = 1;

public static final int SUB_STATION = 2;

public static final BSbcStationEnum HeadStation =  new BSbcStationEnum(HEAD_STATION);

public static final BSbcStationEnum SubStation = new BSbcStationEnum(SUB_STATION);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

public static BSbcStationEnum make(int ordinal)
{
  // Any constant yields the same range, so make(2) returns SubStation.
  return (BSbcStationEnum)HeadStation.getRange().get(ordinal, false);
}

public static BSbcStationEnum make(String tag)
{
  // Tags are the annotation values, so make("SubStation") returns SubStation.
  return (BSbcStationEnum)HeadStation.getRange().get(tag);
}

private BSbcStationEnum(int ordinal)
{
  super(ordinal);
}

// Same value as the annotation's defaultValue, so keep the two in step.
public static final BSbcStationEnum DEFAULT = BSbcStationEnum.HeadStation;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BSbcStationEnum.class);
}
