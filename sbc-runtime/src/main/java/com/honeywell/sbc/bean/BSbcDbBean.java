package com.honeywell.sbc.bean;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * BSbcDbBean holds the details of a DB block: its memory address, its size (number of elements)
 * as read from the PCD, and the elements selected by the user, e.g. "0-3,9". It is edited by the
 * field editor sbc:SbcDbFE.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "memoryAddress", type = "String", defaultValue = ""),
	@NiagaraProperty(name = "dbElemSize", type = "String", defaultValue = ""),
	@NiagaraProperty(name = "userSelectedVal", type = "String", defaultValue = "") })
public class BSbcDbBean extends BStruct {

	/** Slot for the {@code memoryAddress} property. Decimal address of the DB block. */
	public static final Property memoryAddress = newProperty(0, "", null);

	/**
	 * Get the {@code memoryAddress} property.
	 *
	 * @see #memoryAddress
	 */
	public String getMemoryAddress() {
		return getString(memoryAddress);
	}

	/**
	 * Set the {@code memoryAddress} property.
	 *
	 * @see #memoryAddress
	 */
	public void setMemoryAddress(String v) {
		setString(memoryAddress, v, null);
	}

	/** Slot for the {@code dbElemSize} property. Decimal number of elements of the block. */
	public static final Property dbElemSize = newProperty(0, "", null);

	/**
	 * Get the {@code dbElemSize} property.
	 *
	 * @see #dbElemSize
	 */
	public String getDbElemSize() {
		return getString(dbElemSize);
	}

	/**
	 * Set the {@code dbElemSize} property.
	 *
	 * @see #dbElemSize
	 */
	public void setDbElemSize(String v) {
		setString(dbElemSize, v, null);
	}

	/**
	 * Slot for the {@code userSelectedVal} property. Comma list of element indexes and ranges,
	 * e.g. "0-3,9".
	 */
	public static final Property userSelectedVal = newProperty(0, "", null);

	/**
	 * Get the {@code userSelectedVal} property.
	 *
	 * @see #userSelectedVal
	 */
	public String getUserSelectedVal() {
		return getString(userSelectedVal);
	}

	/**
	 * Set the {@code userSelectedVal} property.
	 *
	 * @see #userSelectedVal
	 */
	public void setUserSelectedVal(String v) {
		setString(userSelectedVal, v, null);
	}

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSbcDbBean.class);
}
