package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents  BSbcRegisterTypeEnum
 *
 */

//NRE Annotation
@NiagaraType
@NiagaraEnum(range = {@Range(value = "signedInt" , ordinal = 1),
                      @Range(value = "unsignedInt", ordinal = 2),
                      @Range(value = "mffpFloat", ordinal = 3),
                      @Range(value = "ieeeFloat", ordinal = 4),
                      @Range(value = "ieeeFloatDouble", ordinal = 5),
                      @Range(value = "binary", ordinal = 6)},
defaultValue = "signedInt")

//BSbcRegisterTypeEnum
public final class BSbcRegisterTypeEnum extends BFrozenEnum
{
 ////////////////////////////////////////////////////////////////
 // Enum ranges and ordinal
 ////////////////////////////////////////////////////////////////
  
  //Signed int ordinal
  public static final int SIGNED_INT = 1;

  //Unsigned int ordinal
  public static final int UNSIGNED_INT = 2;

  //MFFP float ordinal
  public static final int MFFP_FLOAT = 3;

  //IEEE float ordinal
  public static final int IEEE_FLOAT = 4;

  //IEEE double float ordinal
  public static final int IEEE_FLOAT_DOUBLE = 5;

  //Binary ordinal
  public static final int BINARY = 6;

 ////////////////////////////////////////////////////////////////
 // Enum object creation
 ////////////////////////////////////////////////////////////////

  //BSbcRegisterTypeEnum sigend integare object
  public static final BSbcRegisterTypeEnum signedInt =  new BSbcRegisterTypeEnum(SIGNED_INT);

  //BSbcRegisterTypeEnum unsigned object
  public static final BSbcRegisterTypeEnum unsignedInt =  new BSbcRegisterTypeEnum(UNSIGNED_INT);
  
  //BSbcRegisterTypeEnum MFFP float object
  public static final BSbcRegisterTypeEnum mffpFloat =  new BSbcRegisterTypeEnum(MFFP_FLOAT);

  //BSbcRegisterTypeEnum IEEE Float object
  public static final BSbcRegisterTypeEnum ieeeFloat =  new BSbcRegisterTypeEnum(IEEE_FLOAT);

  //BSbcRegisterTypeEnum IEEE double Float object
  public static final BSbcRegisterTypeEnum ieeeFloatDouble =  new BSbcRegisterTypeEnum(IEEE_FLOAT_DOUBLE);

  //BSbcRegisterTypeEnum binary object
  public static final BSbcRegisterTypeEnum binary =  new BSbcRegisterTypeEnum(BINARY);
 ////////////////////////////////////////////////////////////////
 // Construction
 ////////////////////////////////////////////////////////////////

 /**
  * This is used to create BSbcRegisterTypeEnum object.
  * @param ordinal Returns the BSbcRegisterTypeEnum associated with the give ordinal.
  * @return BSbcRegisterTypeEnum object.
  */
 public static BSbcRegisterTypeEnum make(int ordinal)
 {
   // The annotation sets ordinals 1 to 6, and ordinal 0 is not part of the range. SIGNED_INT to
   // BINARY hold 1 to 6 and must stay equal to the annotation. For example, make(3) returns
   // mffpFloat.
   return (BSbcRegisterTypeEnum)signedInt.getRange().get(ordinal, false);
 }


 /**
  * This is used to create BSbcRegisterTypeEnum object.
  * @param tag Returns the BSbcRegisterTypeEnum associated with the give tag.
  * @return BSbcRegisterTypeEnum tag.
  */
 public static BSbcRegisterTypeEnum make(String tag)
 {
   // The tag must match a range value exactly, for example "signedInt" or "ieeeFloat".
   return (BSbcRegisterTypeEnum)signedInt.getRange().get(tag);
 }

 /**
  * Constructor for this class.
  * @param ordinal  Ordinal.
  */
 private BSbcRegisterTypeEnum(int ordinal)
 {
   // Called only by the static fields of this class, and the ordinal passed in is the one stored.
   super(ordinal);
 }  

 /**
  * Default BSbcRegisterTypeEnum value.
  */
 public static final BSbcRegisterTypeEnum DEFAULT = BSbcRegisterTypeEnum.signedInt;

 ////////////////////////////////////////////////////////////////
 // Type
 ////////////////////////////////////////////////////////////////

 /**
  * Returns the type of this class.
  */
 public Type getType() 
 { 
   // Returns the type that was loaded once for this class.
   return TYPE; 
 }

 /**
  * TYPE from BSbcRegisterTypeEnum enum.
  */
 public static final Type TYPE = Sys.loadType(BSbcRegisterTypeEnum.class);
}
