/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.honeywell.sbc.exception;

public class ConversionException extends Exception
{

  public ConversionException(String message) {
    super(message);
  }
}
