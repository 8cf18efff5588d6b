/*
 * Runtime error for data points imports; only the message-only constructor prefixes "DATA POINTS
 * IMPORT:" and a tab to its message.
 */
package com.honeywell.sbc.offline.engineering.exceptions;

public class DataPointsImportException extends OfflineEngineeringException {

    public DataPointsImportException(final String message,final Throwable exception) {
        super(message,exception);
        this.exception=exception;
        this.message=message;
    }

    public DataPointsImportException(String message) {
        this.message = "DATA POINTS IMPORT:\t".concat(message);
    }
}
