/*
 * Defines a frozen enum with one value, unsignedInt at ordinal 1, which is also the default. Both
 * make methods look values up in that single-entry range, so make(1) and make("unsignedInt") both
 * return unsignedInt.
 */
package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {@Range(value = "unsignedInt", ordinal = 1)},
       defaultValue = "unsignedInt")
public final class BSbcCounterTypeEnum
   extends BFrozenEnum
{
 // Must equal the annotation ordinal 1, and ordinal 0 is not part of the range.
 public static final int UNSIGNED_INT = 1;

 public static final BSbcCounterTypeEnum unsignedInt =  new BSbcCounterTypeEnum(UNSIGNED_INT);
 ////////////////////////////////////////////////////////////////
 // Construction
 ////////////////////////////////////////////////////////////////

 public static BSbcCounterTypeEnum make(int ordinal)
 {
   return (BSbcCounterTypeEnum)unsignedInt.getRange().get(ordinal, false);
 }

 public static BSbcCounterTypeEnum make(String tag)
 {
   return (BSbcCounterTypeEnum)unsignedInt.getRange().get(tag);
 }

 private BSbcCounterTypeEnum(int ordinal)
 {
   super(ordinal);
 }

 // Same value as the annotation's defaultValue, so keep the two in step.
 public static final BSbcCounterTypeEnum DEFAULT = BSbcCounterTypeEnum.unsignedInt;

 ////////////////////////////////////////////////////////////////
 // Type
 ////////////////////////////////////////////////////////////////

 public Type getType() { return TYPE; }

 public static final Type TYPE = Sys.loadType(BSbcCounterTypeEnum.class);
}
