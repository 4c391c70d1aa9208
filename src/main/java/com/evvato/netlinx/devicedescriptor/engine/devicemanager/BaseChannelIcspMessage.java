package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.Arrays;

/**
 * A channel state reported by a device; the subclass tells whether it is on or off.
 */
public class BaseChannelIcspMessage extends BaseIcspMessage {
	protected int channel;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" +
				"dps=" + Arrays.toString(dps) +
				", channel=" + channel +
				'}';
	}
}
