package com.evvato.rms.client.netlinx.platform.device;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;

/**
 * Stand-in for the client library's device event: the master's event with its kind.
 */
public class NetLinxEvent {
	public enum EventType {
		DATA_EVENT,
		LEVEL_EVENT,
		CHANNEL_EVENT,
		BUTTON_EVENT,
		CUSTOM_EVENT
	}

	private final EventType eventType;
	private final Event event;

	public NetLinxEvent(EventType eventType, Event event) {
		this.eventType = eventType;
		this.event = event;
	}

	public EventType getEventType() {
		return eventType;
	}

	public DPS getDps() {
		return event.getDPS();
	}

	public int getType() {
		return event.type;
	}

	public int getDataType() {
		return event.dataType;
	}

	public Object getDataValue() {
		return event.dataValue;
	}

	public int getLevelID() {
		return event.id;
	}

	public int getChannelID() {
		return event.id;
	}

	@Override
	public String toString() {
		return "NetLinxEvent[" + eventType + ", " + event + "]";
	}
}
