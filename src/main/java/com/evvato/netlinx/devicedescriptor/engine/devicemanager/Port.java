/*
 * Holds the state of one port of a device: its number, its declared output channel and level
 * counts, and its command and string sizes and encodings. Four concurrent maps hold the input,
 * output and feedback channel states and the levels. DeviceInfo creates ports and reaches these
 * maps through getters that return the live maps, so callers change port state in place. The map
 * setters swap in a whole new map instead.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager;

import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class Port {
	private Logger logger = Log.getLogger(this.getClass().getName());

	/**
	 * Set from the key this port is stored under in DeviceInfo.ports; setPortNum does not re-key
	 * the port in that map.
	 */
	private int portNum;
	/**
	 * Declared counts only; nothing in this class limits the channel or level maps to them.
	 */
	private int outputChannelCount;
	private int levelCount;
	private int commandSize;
	/**
	 * NORMAL or UNICODE; null until set.
	 */
	private StringType commandStringType;
	private int stringSize;
	private StringType stringStringType;
	/**
	 * Maps a channel number to its on or off state; each new port starts with these maps empty.
	 */
	private ConcurrentMap<Integer, Boolean> inputChannels = new ConcurrentHashMap<>();
	private ConcurrentMap<Integer, Boolean> outputChannels = new ConcurrentHashMap<>();
	private ConcurrentMap<Integer, Boolean> feedbackChannels = new ConcurrentHashMap<>();
	/**
	 * Maps a level number to its latest Level record.
	 */
	private ConcurrentMap<Integer,Level> levels = new ConcurrentHashMap<>();

	public Port(int portNum) {
		this.portNum = portNum;
	}

	public int getPortNum() {
		return portNum;
	}

	public void setPortNum(int portNum) {
		this.portNum = portNum;
	}

	public int getOutputChannelCount() {
		return outputChannelCount;
	}

	public void setOutputChannelCount(int outputChannelCount) {
		this.outputChannelCount = outputChannelCount;
	}

	public int getLevelCount() {
		return levelCount;
	}

	public void setLevelCount(int levelCount) {
		this.levelCount = levelCount;
	}

	public int getCommandSize() {
		return commandSize;
	}

	public void setCommandSize(int commandSize) {
		this.commandSize = commandSize;
	}

	public StringType getCommandStringType() {
		return commandStringType;
	}

	public void setCommandStringType(StringType commandStringType) {
		this.commandStringType = commandStringType;
	}

	public int getStringSize() {
		return stringSize;
	}

	public void setStringSize(int stringSize) {
		this.stringSize = stringSize;
	}

	public StringType getStringStringType() {
		return stringStringType;
	}

	public void setStringStringType(StringType stringStringType) {
		this.stringStringType = stringStringType;
	}

	/**
	 * Returns the live map, not a copy, so callers' puts change this port's state directly.
	 */
	public ConcurrentMap<Integer, Boolean> getInputChannels() {
		return inputChannels;
	}

	/**
	 * Replaces the map object; anyone still holding the old map from a getter keeps writing to the
	 * detached one.
	 */
	public void setInputChannels(ConcurrentMap<Integer, Boolean> inputChannels) {
		this.inputChannels = inputChannels;
	}

	public ConcurrentMap<Integer, Boolean> getOutputChannels() {
		return outputChannels;
	}

	public void setOutputChannels(ConcurrentMap<Integer, Boolean> outputChannels) {
		this.outputChannels = outputChannels;
	}

	public ConcurrentMap<Integer, Boolean> getFeedbackChannels() {
		return feedbackChannels;
	}

	public void setFeedbackChannels(ConcurrentMap<Integer, Boolean> feedbackChannels) {
		this.feedbackChannels = feedbackChannels;
	}

	public ConcurrentMap<Integer, Level> getLevels() {
		return levels;
	}

	public void setLevels(ConcurrentMap<Integer, Level> levels) {
		this.levels = levels;
	}

	/**
	 * Prints the full contents of every map, so the output grows with the number of channels and
	 * levels.
	 */
	@Override
	public String toString() {
		return "Port{" +
				"portNum=" + portNum +
				", outputChannelCount=" + outputChannelCount +
				", levelCount=" + levelCount +
				", commandSize=" + commandSize +
				", commandStringType=" + commandStringType +
				", stringSize=" + stringSize +
				", stringStringType=" + stringStringType +
				", inputChannels=" + inputChannels +
				", outputChannels=" + outputChannels +
				", feedbackChannels=" + feedbackChannels +
				", levels=" + levels +
				'}';
	}
}
