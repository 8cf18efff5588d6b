/*
 * Niagara struct that stores a point's name and memory address as two hidden, read-only
 * properties, with a typed getter and setter for each. The annotation block and the Property
 * fields below declare the same two slots with matching flags and defaults, so the two need to be
 * kept in step.
 */
package com.honeywell.sbc.offline.engineering.points.util;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Struct to hold points in device
 * 
 */
@NiagaraType
@NiagaraProperties
({
	  @NiagaraProperty
	  (
	   name = "pointName",
       type = "String",
	   defaultValue = "",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "memoryAddress",
       type = "int",
	   defaultValue = "-1",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),	

})
public class BSbcPoint
  extends BStruct
{
	  public static final Property pointName = newProperty(Flags.HIDDEN | Flags.READONLY, "",null);
  
	  public String getPointName() { return getString(pointName); }
  
	  public void setPointName(String v) {setString(pointName, v, null); }

	  // A struct whose address was never set reads -1, and one whose name was never set reads an
	  // empty string.
	  public static final Property memoryAddress = newProperty(Flags.HIDDEN | Flags.READONLY, -1,null);
	  
	  public int getMemoryAddress() { return getInt(memoryAddress); }
  
	  public void setMemoryAddress(int v) { setInt(memoryAddress, v,null); }

  public Type getType() { return TYPE; }
  // Sys.loadType registers this class with the Niagara type system, and getType returns that
  // instance.
  public static final Type TYPE = Sys.loadType(BSbcPoint.class);
}
