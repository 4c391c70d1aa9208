package com.evvato.duet.core.master.netlinx;

/**
 * Stand-in for the master's listener of a device's events.
 */
public interface IDataListener {
	void handleDataEvent(Event event);
}
