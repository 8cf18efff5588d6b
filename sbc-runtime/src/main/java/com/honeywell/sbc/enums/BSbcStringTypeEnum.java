/*
 * Defines a frozen Niagara enum with a single value, string, at ordinal 1, which is also the
 * default. The private constructor makes the static instance the only one, and both make methods
 * convert an ordinal or a tag back to it through that instance's range.
 */
package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * SbcStringTypeEnum.
 *
 */
@NiagaraType
@NiagaraEnum(range = @Range(value="string", ordinal=1),
defaultValue="string")
public final class BSbcStringTypeEnum
  extends BFrozenEnum
{
public static final int STRING = 1;
 
  public static final BSbcStringTypeEnum string = new BSbcStringTypeEnum(STRING);  
   
public static BSbcStringTypeEnum make(int ordinal)
  {
    return (BSbcStringTypeEnum)string.getRange().get(ordinal, false);
  }
 
 public static BSbcStringTypeEnum make(String tag)
  {
    return (BSbcStringTypeEnum)string.getRange().get(tag);
  }

  private BSbcStringTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  /**
   * DEFAULT is the same object as string, so identity comparisons against either one match.
   */
  public static final BSbcStringTypeEnum DEFAULT = BSbcStringTypeEnum.string;

  public Type getType() { return TYPE; }

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
public static final Type TYPE = Sys.loadType(BSbcStringTypeEnum.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
