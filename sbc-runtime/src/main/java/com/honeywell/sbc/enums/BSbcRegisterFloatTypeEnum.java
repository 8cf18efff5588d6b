/*
 * Defines a frozen enum for a register's float encoding, with the values mffpFloat, ieeeFloat and
 * ieeeFloatDouble, and mffpFloat as the default. Each constant is built from its int ordinal. Both
 * make methods look values up in the range declared by the annotation, reached through mffpFloat.
 * make(int) takes an ordinal and make(String) takes an annotation tag.
 */
package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**  
 * This class represents enum for FloatType.
 *
 */
@NiagaraType
@NiagaraEnum(range = {@Range(value = "mffpFloat" , ordinal = 1),
                      @Range(value = "ieeeFloat", ordinal = 2),
                      @Range(value = "ieeeFloatDouble", ordinal = 3)},
defaultValue = "mffpFloat")
public final class BSbcRegisterFloatTypeEnum
  extends BFrozenEnum
{
  // These values must equal the ordinals in the annotation: mffpFloat is 1, ieeeFloat is 2 and
  // ieeeFloatDouble is 3. Ordinal 0 is not part of the range.
  public static final int MFFP_FLOAT = 1;

  public static final int IEEE_FLOAT = 2;

  public static final int IEEE_FLOAT_DOUBLE = 3;

  public static final BSbcRegisterFloatTypeEnum mffpFloat = new BSbcRegisterFloatTypeEnum(
    MFFP_FLOAT);

  public static final BSbcRegisterFloatTypeEnum ieeeFloat = new BSbcRegisterFloatTypeEnum(
    IEEE_FLOAT);

  public static final BSbcRegisterFloatTypeEnum ieeeFloatDouble = new BSbcRegisterFloatTypeEnum(
    IEEE_FLOAT_DOUBLE);

  // ////////////////////////////////////////////////////////////////
  // Construction
  // ////////////////////////////////////////////////////////////////

  public static BSbcRegisterFloatTypeEnum make(int ordinal)
  {
    // The lookup goes by the annotation ordinal, so make(3) returns ieeeFloatDouble.
    return (BSbcRegisterFloatTypeEnum)mffpFloat.getRange().get(ordinal, false);
  }

  public static BSbcRegisterFloatTypeEnum make(String tag)
  {
    // Tags are the annotation values, so make("ieeeFloat") returns ieeeFloat.
    return (BSbcRegisterFloatTypeEnum)mffpFloat.getRange().get(tag);
  }

  // Because the constructor is private, the three constants above are the only instances.
  private BSbcRegisterFloatTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  // Same value as the annotation's defaultValue, so keep the two in step.
  public static final BSbcRegisterFloatTypeEnum DEFAULT = BSbcRegisterFloatTypeEnum.mffpFloat;

  // ////////////////////////////////////////////////////////////////
  // Type
  // ////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSbcRegisterFloatTypeEnum.class);
}
