/*
 * Unchecked exception built from a message, optionally keeping the underlying cause for the stack
 * trace.
 */
package com.honeywell.sbc.exception;

public class SbcAlarmHandlingException extends RuntimeException
{

  public SbcAlarmHandlingException(String message,Throwable t)
  {
    super(message, t);
  }

  public SbcAlarmHandlingException(String message)
  {
    super(message);
  }
}
