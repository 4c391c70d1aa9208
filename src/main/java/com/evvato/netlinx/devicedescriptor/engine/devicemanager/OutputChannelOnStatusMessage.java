/*
 * A marker subclass for an output channel on status, carrying only what its base class holds.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public class OutputChannelOnStatusMessage extends BaseChannelIcspMessage {
}
