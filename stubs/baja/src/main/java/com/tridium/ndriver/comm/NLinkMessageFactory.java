// Stand-in for the host framework: makes the link message that each received frame is read into.
package com.tridium.ndriver.comm;

public class NLinkMessageFactory
{
  private final int maxLen;

  public NLinkMessageFactory(int maxLen)
  {
    this.maxLen = maxLen;
  }

  /** The largest frame, in bytes, that the comm receives. */
  public int getMaxLength() { return maxLen; }

  /** A new, empty link message; subclasses return their own kind. */
  protected LinkMessage createLinkMessage()
  {
    return new LinkMessage(maxLen);
  }

  LinkMessage makeLinkMessage() { return createLinkMessage(); }
}
