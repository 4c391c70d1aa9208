package com.evvato.rms.client.netlinx.platform.device;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.rms.client.netlinx.platform.device.NetLinxEvent.EventType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the client library's message processor: while started, it turns the data, level,
 * channel and custom events that reach the devices it was given into NetLinxEvents for its
 * listener. A listener's exception is logged, and that event is lost.
 */
public class DeviceMessageProcessor implements IDataListener {
	private static final Logger LOGGER = Logger.getLogger(DeviceMessageProcessor.class.getName());

	private final Map<String, NetLinxDevice> devices = new ConcurrentHashMap<>();
	private volatile DeviceMessageProcessorListener listener;
	private volatile boolean started;

	public void setListener(DeviceMessageProcessorListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void addDevice(NetLinxDevice device) {
		devices.put(device.getDPS().toOriginalString(), device);
		device.addDataListener(this);
	}

	public void remove(DPS dps) {
		NetLinxDevice device = devices.remove(dps.toOriginalString());
		if (device != null) {
			device.removeDataListener(this);
		}
	}

	@Override
	public void handleDataEvent(Event event) {
		EventType eventType;
		switch (event.type) {
			case Event.DATA:
				eventType = EventType.DATA_EVENT;
				break;
			case Event.LEVEL:
				eventType = EventType.LEVEL_EVENT;
				break;
			case Event.CHANNEL_ON:
			case Event.CHANNEL_OFF:
				eventType = EventType.CHANNEL_EVENT;
				break;
			case Event.CUSTOM:
				eventType = EventType.CUSTOM_EVENT;
				break;
			default:
				return;
		}
		if (started && listener != null) {
			try {
				listener.processEvent(new NetLinxEvent(eventType, event));
			} catch (RuntimeException e) {
				LOGGER.log(Level.SEVERE, "Event lost: " + event, e);
			}
		}
	}
}
