/*
 * Four command kinds: send command, level, channel and static.
 */
package com.evvato.netlinx.devicedescriptor.engine.descriptor;

public enum CommandType {
    SEND_COMMAND,
    LEVEL,
    CHANNEL,
    STATIC
}
