package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import java.util.Arrays;

/**
 * A command string received from a device, with the string type it arrived in.
 */
public class CommandToMasterMessage extends BaseIcspMessage {
	private String command;
	private StringType type;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public StringType getType() {
		return type;
	}

	public void setType(StringType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CommandToMasterMessage{" +
				"dps=" + Arrays.toString(dps) +
				", command='" + command + '\'' +
				", type=" + type +
				'}';
	}
}
