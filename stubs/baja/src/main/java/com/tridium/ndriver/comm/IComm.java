// Stand-in for the host framework: a driver's communication stack.
package com.tridium.ndriver.comm;

public interface IComm
{
  /** Sends the request and returns its reply; throws when none comes within its response timeout. */
  NMessage sendRequest(NMessage request) throws Exception;

  /** Sends the message without waiting for a reply. */
  void sendMessage(NMessage message) throws Exception;
}
