package com.honeywell.sbc.offline.engineering.enhancements;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component holding the delimiter and character set name for CSV files. Both are plain strings
 * that users can edit (flags 0), with defaults ";" and "windows-1252". Nothing here checks the
 * values.
 */
@NiagaraType
@NiagaraProperties({
        // These annotations and the generated block below must agree. The slot defaults there
        // repeat the values here, so change both together.
        @NiagaraProperty(
                name = "csvDelimiter",
                type = "String",
                defaultValue = ";",
                flags = 0
        ),
        @NiagaraProperty(
                name = "charset",
                type = "String",
                defaultValue = "windows-1252",
                flags = 0
        )
})
public class BCsvFileSettings extends BComponent {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.honeywell.sbc.offline.engineering.enhancements.BCsvFileSettings(3242612813)1.0$ @*/

//region Property "csvDelimiter"
    
    /**
     * Slot for the {@code csvDelimiter} property.
     * @see #getCsvDelimiter
     * @see #setCsvDelimiter
     */
    public static final Property csvDelimiter = newProperty(0, ";", null);
    
    /**
     * Get the {@code csvDelimiter} property.
     * @see #csvDelimiter
     */
    public String getCsvDelimiter() { return getString(csvDelimiter); }
    
    /**
     * Set the {@code csvDelimiter} property.
     * @see #csvDelimiter
     */
    public void setCsvDelimiter(String v) { setString(csvDelimiter, v, null); }

//endregion

//region Property "charset"
    
    /**
     * Slot for the {@code charset} property.
     * @see #getCharset
     * @see #setCharset
     */
    public static final Property charset = newProperty(0, "windows-1252", null);
    
    /**
     * Get the {@code charset} property.
     * @see #charset
     */
    public String getCharset() { return getString(charset); }
    
    /**
     * Set the {@code charset} property.
     * @see #charset
     */
    public void setCharset(String v) { setString(charset, v, null); }

//endregion

//region Type

    @Override
    public Type getType() { return TYPE; }
    // Registers the class with the type system. getType returns this one instance.
    public static final Type TYPE = Sys.loadType(BCsvFileSettings.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
