/*
 * Base runtime exception that keeps its own message and cause fields, separate from Throwable's,
 * and uses them in displayExceptionMessage. That method logs at SEVERE on the shared
 * OfflineEngineeringUtil logger and appends a tab and the cause's message when a cause exists.
 */
package com.honeywell.sbc.offline.engineering.exceptions;

import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.util.logging.Level;

public class OfflineEngineeringException extends RuntimeException {

    public OfflineEngineeringException(String message, Throwable exception) {
        // Throwable takes its detail message from the cause here, so getMessage() differs from the
        // message field.
        super(exception);
        this.exception = exception;
        this.message = message;
    }

    public OfflineEngineeringException() {
    }

    public OfflineEngineeringException(String message) {
        this.message = message;
    }


    protected String message = null;
    protected Throwable exception = null;

    public void displayExceptionMessage(){
        if(exception != null) {
            OfflineEngineeringUtil.log.log(Level.SEVERE, message + "\t" + exception.getMessage());
        }
        else {
            OfflineEngineeringUtil.log.log(Level.SEVERE, message);
        }
    }
}
