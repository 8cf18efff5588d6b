/*
 * Runtime error for alarm list scans; only the message-only constructor prefixes "ALARM LIST
 * SCAN:" and a tab to its message.
 */
package com.honeywell.sbc.offline.engineering.exceptions;

public class AlarmListScanException extends OfflineEngineeringException {

    public AlarmListScanException(final String message, final Throwable exception) {
        super(message,exception);
        this.exception=exception;
        this.message=message;
    }

    public AlarmListScanException(String message) {
        this.message = "ALARM LIST SCAN:\t".concat(message);
    }
}
