package com.honeywell.sbc.offline.engineering.common;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;

/**
 * This is a common interface which implements various operations like scanning resolved utiliy, creation of resources and linking for various data import components like points, alarms, hdlogs etc.
 */

public interface ISbcImportManager {
  public void scan()throws Exception ;

  public void create()throws Exception;
  
  /**
   * The result is a BBoolean rather than a primitive boolean.
   */
  public BBoolean update(final BComponent component)throws Exception;
  
  public void reset()throws Exception;
  
  /**
   * The scanType passed here is 1 to scan the project file, any other value to scan the user
   * selected component.
   */
  public void findCodePageAlongWithWords(final int scanType)throws Exception;
  
}
