package com.honeywell.sbc.hdlogs;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HistoryConfigOverride is component that you place in a history extension's slot
 * definition to provide a setting that overrides a {@link BHistoryConfig <code>BHistoryConfig</code>} instance.
 *
 */
@NiagaraType
@NiagaraProperties(
    {
        // Capacity defaults to a storage-size limit of 2147483646, one below Integer.MAX_VALUE.
        // fullPolicy defaults to roll, so once that limit is reached the oldest records are
        // overwritten instead of collection stopping.
        @NiagaraProperty(
                name = "capacity",
                type = "BCapacity",
                defaultValue = "BCapacity.makeByStorageSize(2147483646L)"
        ),
        @NiagaraProperty(
                name = "fullPolicy",
                type = "BFullPolicy",
                defaultValue = "BFullPolicy.roll"
        )
    }
)
public class BHistoryConfigOverride extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    ////////////////////////////////////////////////////////////////
// Property "capacity"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code capacity} property.
     * @see #getCapacity
     * @see #setCapacity
     */
    public static final Property capacity = newProperty(0, BCapacity.makeByStorageSize(2147483646L),null);

    /**
     * Get the {@code capacity} property.
     * @see #capacity
     */
    public BCapacity getCapacity() { return (BCapacity)get(capacity); }

    /**
     * Set the {@code capacity} property.
     * @see #capacity
     */
    public void setCapacity(BCapacity v) { set(capacity, v,null); }

    ////////////////////////////////////////////////////////////////
// Property "fullPolicy"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code fullPolicy} property.
     * @see #getFullPolicy
     * @see #setFullPolicy
     */
    public static final Property fullPolicy = newProperty(0, BFullPolicy.roll,null);

    /**
     * Get the {@code fullPolicy} property.
     * @see #fullPolicy
     */
    public BFullPolicy getFullPolicy() { return (BFullPolicy)get(fullPolicy); }

    /**
     * Set the {@code fullPolicy} property.
     * @see #fullPolicy
     */
    public void setFullPolicy(BFullPolicy v) { set(fullPolicy, v,null); }

    // Returns the type loaded below; the framework finds the capacity and fullPolicy slots and
    // their defaults through it.
    @Override
    public Type getType() { return TYPE; }
    // Generated code. Change the annotation and regenerate rather than editing these slots, or the
    // defaults here and in the annotation drift apart.
    public static final Type TYPE = Sys.loadType(BHistoryConfigOverride.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
