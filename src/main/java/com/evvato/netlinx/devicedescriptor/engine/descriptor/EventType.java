/*
 * Four kinds of event: custom event, send command, level and channel.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

/**
 * Event type enum.
 */
public enum EventType {
    CUSTOM_EVENT,
    SEND_COMMAND,
    LEVEL,
    CHANNEL;
}
