package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  * Media types of SBC points.
  */

//NRE Annotation
@NiagaraType
@NiagaraEnum (range = { @Range("flag"),
                        @Range("flagVolatile"),
                        @Range("register"),
                        @Range("registerFloat"),
                        @Range("input"),
                        @Range("output"),
                        @Range("timer"),
                        @Range("counter"),
                        @Range("db"),
                        @Range("dbRam"),
                        @Range("text"),
                        @Range("textRam"),
                        @Range("clock")},
               defaultValue = "register")
public final class BSbcMediaTypeEnum extends BFrozenEnum
{

  //////////////////////////////////////////////////////////////////////
  //Public Static Final integer values for the supported SBC Media type
  //////////////////////////////////////////////////////////////////////

  //Flag media type ordinal 0
  public static final int FLAG              = 0;


  //FlagVolatile media typr ordinal 1
  public static final int FLAG_VOLATILE     = 1;


  //Register media type. ordinal 2
  public static final int REGISTER         = 2;

  //registerFloat point ordinal 3
  public static final int REGISTER_FLOAT   = 3;

  //input media type ordinal 4.
  public static final int INPUT             = 4;

  //output media type ordinal 5.
  public static final int OUTPUT            = 5;


  //Timer media type ordinal 6.
  public static final int TIMER             = 6;


  //Counter media type ordinal 7
  public static final int COUNTER          = 7;

  //db media type ordinal 8
  public static final int DB                = 8;


  //db RAM media type ordinal 9
  public static final int DB_RAM            = 9;

  //Text media type ordinal 10
  public static final int TEXT              = 10;

  //Text_RAM media type ordinal 11
  public static final int TEXT_RAM          = 11;

  //Clock media type ordinal 12
  public static final int CLOCK             = 12;


  //////////////////////////////////////////////////////////////////////
  //Public Static Final objects of the supported SBC Media type
  //////////////////////////////////////////////////////////////////////
  
  //Flag media type object     
  public static final BSbcMediaTypeEnum flag = new BSbcMediaTypeEnum (FLAG);

  //FlagVolatile media typr object
  public static final BSbcMediaTypeEnum flagVolatile = new BSbcMediaTypeEnum (FLAG_VOLATILE);          

  //Register media type object
  public static final BSbcMediaTypeEnum register = new BSbcMediaTypeEnum (REGISTER);

  //REGISTER_FLOAT media type object
  public static final BSbcMediaTypeEnum registerFloat = new BSbcMediaTypeEnum (REGISTER_FLOAT);

  //input media type object
  public static final BSbcMediaTypeEnum input = new BSbcMediaTypeEnum (INPUT);

  //output media type object
  public static final BSbcMediaTypeEnum output = new BSbcMediaTypeEnum (OUTPUT);

  //Timer media type object
  public static final BSbcMediaTypeEnum timer = new BSbcMediaTypeEnum (TIMER);

  //Counter media type object
  public static final BSbcMediaTypeEnum counter = new BSbcMediaTypeEnum (COUNTER);

  //db media type object
  public static final BSbcMediaTypeEnum db = new BSbcMediaTypeEnum (DB);

  //db_Ram media type object
  public static final BSbcMediaTypeEnum dbRam = new BSbcMediaTypeEnum (DB_RAM);

  //text media type object
  public static final BSbcMediaTypeEnum text = new BSbcMediaTypeEnum (TEXT);

  //text_ram media type object
  public static final BSbcMediaTypeEnum textRam = new BSbcMediaTypeEnum (TEXT_RAM);                        

  //Clock media type object
  public static final BSbcMediaTypeEnum clock = new BSbcMediaTypeEnum (CLOCK);
                     
  

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////
  /**
    * This is used to create BSbcMediaTypeEnum object.
    * @param ordinal Returns the BSbcMediaTypeEnum associated with the give ordinal.
    * @return BSbcMediaTypeEnum object.
    */
  public static BSbcMediaTypeEnum make (final int ordinal)
  {
    // The annotation's ranges carry no explicit ordinals, so they are numbered 0 to 12 in the
    // order listed. The FLAG to CLOCK constants depend on that order, and inserting or reordering
    // a range shifts every later ordinal. For example, make(2) returns register and make(12)
    // returns clock.
    return (BSbcMediaTypeEnum) flag.getRange().get (ordinal, false);
  }

  /**
   * This is used to create BSbcMediaTypeEnum object.
   * @param tag Returns the BSbcMediaTypeEnum associated with the give tag.
   * @return BSbcMediaTypeEnum object.
   */
  public static BSbcMediaTypeEnum make (final String tag)
  {
    // The tag must match a range value exactly, for example "registerFloat" or "dbRam".
    return (BSbcMediaTypeEnum) flag.getRange().get (tag);
  }

  /**
   * Constructor for this class.
   * @param ordinal  Ordinal.
   */
  private BSbcMediaTypeEnum (final int ordinal)
  {
    super (ordinal);
  }  
  // Must name the same value as the annotation's defaultValue, which is register at ordinal 2.
  public static final BSbcMediaTypeEnum DEFAULT = BSbcMediaTypeEnum.register;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * Returns the type of this class.
   */
  public Type getType ()
  { 
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType (BSbcMediaTypeEnum.class);
  
  @Override
  public String getDisplayTag (final Context cx)
  {
    // Display text comes from the module lexicon and is keyed by ordinal, not by tag. For example,
    // register looks up "point.media.type.2". Every ordinal from 0 to 12 needs an entry, and the
    // keys must follow any renumbering of the ranges.
    return getLexicon ().get ("point.media.type." + getOrdinal ());
  }
}
