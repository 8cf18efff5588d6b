// Stand-in for the host framework: a history of the history database.
package javax.baja.history;

import javax.baja.sys.BIObject;

public interface BIHistory extends BIObject
{
  BHistoryId getId();

  /** The live configuration of the history. */
  BHistoryConfig getConfig();
}
