/*
 * Holds the state of a code-page scan as six hidden, read-only component properties. Two booleans
 * flag whether a scan is running and whether a code page is available. Two strings name the
 * identified and the selected code page, and both start at UTF8. Two more strings hold processed
 * and suggested words, and both start empty. Each getter and setter reads or writes its slot
 * through the BComponent property accessors, so every change goes through the Niagara property
 * system rather than a plain field.
 */
package com.honeywell.sbc.offline.engineering.codepage;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class represents codePage configuration.
 */

@NiagaraType
@NiagaraProperties({
  // Each entry here must match the hand-written Property field of the same name below, including
  // the flags and the default value.
  @NiagaraProperty(name = "codePageScanningState", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "isCodePageAvailable", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "identifiedCodePage", type = "String", defaultValue = "UTF8", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "selectedCodePage", type = "String", defaultValue = "UTF8", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "processedWords", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "suggestedWords", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY)
})
public class BCodePageContainer extends BComponent {

  // Starts false. Both boolean properties share their flags with the string properties.
  public static final Property codePageScanningState = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

  public boolean getCodePageScanningState() {
    return getBoolean(codePageScanningState);
  }

  public void setCodePageScanningState(boolean v) {
    // The null third argument means the write is made without a caller-supplied Context.
    setBoolean(codePageScanningState, v, null);
  }

  // Also starts false, and it is a separate slot from codePageScanningState, so callers set and
  // read the two flags independently.
  public static final Property isCodePageAvailable = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

  public boolean getIsCodePageAvailable() {
    return getBoolean(isCodePageAvailable);
  }

  public void setIsCodePageAvailable(boolean v) {
    setBoolean(isCodePageAvailable, v, null);
  }

  // identifiedCodePage and selectedCodePage are separate slots with the same UTF8 default, so
  // setting one never changes the other.
  public static final Property identifiedCodePage = newProperty(Flags.HIDDEN | Flags.READONLY, "UTF8", null);

  public String getIdentifiedCodePage() {
    return getString(identifiedCodePage);
  }

  public void setIdentifiedCodePage(String v) {
    setString(identifiedCodePage, v, null);
  }

  public static final Property selectedCodePage = newProperty(Flags.HIDDEN | Flags.READONLY, "UTF8", null);

  public String getSelectedCodePage() {
    return getString(selectedCodePage);
  }

  public void setSelectedCodePage(String v) {
    setString(selectedCodePage, v, null);
  }

  // processedWords and suggestedWords each hold a single String that defaults to empty; the code
  // shown places no format on its contents.
  public static final Property processedWords = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

  public String getProcessedWords() {
    return getString(processedWords);
  }

  public void setProcessedWords(String v) {
    setString(processedWords, v, null);
  }

  public static final Property suggestedWords = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

  public String getSuggestedWords() {
    return getString(suggestedWords);
  }

  public void setSuggestedWords(String v) {
    setString(suggestedWords, v, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  // getType returns this TYPE, which Sys.loadType builds from the class and which the Niagara type
  // system uses to identify instances.
  public static final Type TYPE = Sys.loadType(BCodePageContainer.class);
}
