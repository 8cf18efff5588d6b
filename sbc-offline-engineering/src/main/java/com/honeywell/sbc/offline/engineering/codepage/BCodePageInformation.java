/*
 * Defines a struct with two read-only string properties, a file location and line numbers, both
 * empty by default and read or written through the BStruct property accessors.
 */
package com.honeywell.sbc.offline.engineering.codepage;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents codePage information.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "usedFileLocation", type = "String", defaultValue = "", flags = Flags.READONLY),
  @NiagaraProperty(name = "lineNumbers", type = "String", defaultValue = "", flags = Flags.READONLY)
})
public class BCodePageInformation extends BStruct {

 public static final Property usedFileLocation = newProperty(Flags.READONLY, "", null);
  
  public String getUsedFileLocation() {return getString(usedFileLocation);}
  public void setUsedFileLocation(String v) {setString(usedFileLocation, v, null);}  
  
 // Line numbers are held as one String rather than a list, so any set of line references has to
 // fit into that single text value.
 public static final Property lineNumbers = newProperty(Flags.READONLY, "", null);
  
  public String getLineNumbers() {return getString(lineNumbers);}
  public void setLineNumbers(String v) {setString(lineNumbers, v, null);}
  
    public Type getType() {
    return TYPE;
  }
    
  // getType returns this TYPE so that the Niagara type system recognises instances of the struct.
  public static final Type TYPE = Sys.loadType(BCodePageInformation.class);
  
}
