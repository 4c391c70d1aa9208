/*
 * A marker subclass that tells an output channel off status apart from the on status by type
 * alone.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

public class OutputChannelOffStatusMessage extends BaseChannelIcspMessage {
}
