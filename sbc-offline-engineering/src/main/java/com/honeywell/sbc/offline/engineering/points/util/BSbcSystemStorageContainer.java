/*
 * Niagara component type that adds no slots or behaviour to BComponent and only exposes its
 * registered TYPE.
 */
package com.honeywell.sbc.offline.engineering.points.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcSystemStorageContainer
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcSystemStorageContainer.class);
}
