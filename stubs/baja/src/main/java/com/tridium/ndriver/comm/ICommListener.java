// Stand-in for the host framework: receives the messages that answer no waiting request.
package com.tridium.ndriver.comm;

public interface ICommListener
{
  void receiveMessage(NMessage message);
}
