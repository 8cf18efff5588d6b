/*
 * Declares an empty class with no members or behavior.
 */
package com.honeywell.sbc.offline.engineering.common;

public class SbcOfflineEngineeringFileManager {

}
