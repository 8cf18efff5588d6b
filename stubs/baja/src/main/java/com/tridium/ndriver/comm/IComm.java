// Stand-in for the host framework: a driver's communication stack.
package com.tridium.ndriver.comm;

public interface IComm
{
}
