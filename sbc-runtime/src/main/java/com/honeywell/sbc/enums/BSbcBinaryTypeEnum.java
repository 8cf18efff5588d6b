/*
 * Defines a frozen enum with one value, Boolean at ordinal 1, which is also the default. Both make
 * methods look values up in that single-entry range, so make(1) and make("Boolean") both return
 * Boolean.
 */
package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {@Range(value = "Boolean", ordinal = 1)},
       defaultValue = "Boolean")
public final class BSbcBinaryTypeEnum
   extends BFrozenEnum
{
 // Must equal the annotation ordinal 1, and ordinal 0 is not part of the range.
 public static final int BOOLEAN = 1;

 public static final BSbcBinaryTypeEnum Boolean =  new BSbcBinaryTypeEnum(BOOLEAN);
 ////////////////////////////////////////////////////////////////
 // Construction
 ////////////////////////////////////////////////////////////////

 public static BSbcBinaryTypeEnum make(int ordinal)
 {
   return (BSbcBinaryTypeEnum)Boolean.getRange().get(ordinal, false);
 }

 public static BSbcBinaryTypeEnum make(String tag)
 {
   return (BSbcBinaryTypeEnum)Boolean.getRange().get(tag);
 }

 private BSbcBinaryTypeEnum(int ordinal)
 {
   super(ordinal);
 }

 // Same value as the annotation's defaultValue, so keep the two in step.
 public static final BSbcBinaryTypeEnum DEFAULT = BSbcBinaryTypeEnum.Boolean;

 ////////////////////////////////////////////////////////////////
 // Type
 ////////////////////////////////////////////////////////////////

 public Type getType() { return TYPE; }

 public static final Type TYPE = Sys.loadType(BSbcBinaryTypeEnum.class);
}
