// Stand-in for the host framework: something a poll scheduler polls.
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BIObject;

public interface BINPollable extends BIObject
{
  /** Called by the scheduler once per period of the poll frequency. */
  void doPoll();

  BPollFrequency getPollFrequency();
}
