package com.evvato.rms.client.netlinx.platform.device;

/**
 * Stand-in for the client library's receiver of device events.
 */
public interface DeviceMessageProcessorListener {
	void processEvent(NetLinxEvent event);
}
