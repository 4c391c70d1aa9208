/*
 * Drives the NetLinx device manager through the master's static device table and event delivery:
 * discovery of devices and their info, translation of data, custom, level and channel events into
 * listener calls, outgoing commands recorded by the master, and listener isolation. Each test
 * starts from a table holding the master (device 0, one port) and device 5001 with two ports, then
 * starts the manager, registers the recording listener and refreshes, so the first received entry
 * is always the initial discovery and later checks slice past it.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager.impl.nx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evvato.core.Custom;
import com.evvato.duet.core.master.DeviceMgr;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.ExtendedAddress;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.CommandToMasterMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.CustomEventMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceInfo;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerEvent;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerListener;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.ExtendedAddressType;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.Level;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.LevelValueToMasterMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.OutputChannelOffStatusMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.OutputChannelOnStatusMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.StringType;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.ValueType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The DeviceManager service on the stand-in master: device 5001 (two ports) and the master.
 */
class DeviceManagerNxImplTest {
	/**
	 * Port 1 of the display device, the target of most delivered events.
	 */
	private static final DPS DISPLAY = new DPS(5001, 1, 0);

	private final DeviceManagerNxImpl manager = new DeviceManagerNxImpl();
	private final RecordingListener listener = new RecordingListener();

	@BeforeEach
	void startOnStandInMaster() throws Exception {
		DeviceMgr.clear();
		DeviceMgr.putDevice(0, 1, deviceInfo(400, "Master", null));
		DeviceMgr.putDevice(5001, 2, deviceInfo(1001, "Display", new ExtendedAddress(2, new byte[] {127, 0, 0, 21})));
		manager.start();
		manager.addDeviceManagerListener(listener);
		// The listener is added before the refresh, so it hears the initial ADDED events.
		manager.refreshDevices();
	}

	@AfterEach
	void stop() throws Exception {
		manager.stop();
		// Resets the logger to inherit its level, so the FINE level set by the debug test does not
		// leak into other tests.
		java.util.logging.Logger.getLogger(DeviceManagerNxImpl.class.getName()).setLevel(null);
	}

	@Test
	void discoveryBuildsDeviceInfoFromPort1AndFollowsDevicesLeavingAndComingBack() {
		// Both additions arrive in one devicesUpdated call, joined into a single entry.
		assertEquals(List.of("ADDED 5001, ADDED 0"), listener.received);
		DeviceInfo display = manager.getDevice(5001);
		assertEquals(1001, display.getDeviceId());
		assertEquals("Display", display.getDeviceIdString());
		assertEquals("Display", display.getFriendlyName());
		// The serial was stored with trailing NULs and spaces, which are trimmed away.
		assertEquals("SN-Display", new String(display.getSerialNumber(), StandardCharsets.US_ASCII));
		assertEquals("2.1.0", display.getVersion());
		assertEquals(7, display.getFwId());
		assertEquals(3, display.getMfgId());
		assertEquals("Maker", display.getManufacturerString());
		// The address built in setup comes out as dotted IPv4 text with the IPV4_ADDRESS type.
		assertEquals("127.0.0.21", display.getExtendedAddress().getFormattedExtendedAddress());
		assertEquals(ExtendedAddressType.IPV4_ADDRESS, display.getExtendedAddress().getType());
		assertEquals(400, manager.getMasterDevice().getDeviceId());
		assertEquals(2, manager.getParentDevices().size());

		DeviceMgr.removeDevice(5001);
		manager.refreshDevices();
		assertNull(manager.getDevice(5001));
		// Sent while 5001 is absent; the expected list has no GONE entry, so events from a device
		// no longer known are dropped.
		NetLinxDevice.deliver(new Event(DISPLAY, Event.DATA, 0, 9, "GONE".getBytes()));

		DeviceMgr.putDevice(5001, 2, deviceInfo(1001, "Display", null));
		manager.refreshDevices();
		NetLinxDevice.deliver(new Event(DISPLAY, Event.DATA, 0, 9, "BACK".getBytes()));
		// Leaving and returning each produce their own devicesUpdated call.
		assertEquals(List.of("ADDED 5001, ADDED 0", "REMOVED 5001", "ADDED 5001", "command [5001, 1, 0] BACK NORMAL"),
				listener.received);
	}

	@Test
	void commandsArriveAsIsoLatinBytesOrUnicodeChars() {
		// Byte 0xC9 decodes as É, so byte payloads are read as ISO-8859-1 and reported as NORMAL;
		// the port 2 address is kept.
		NetLinxDevice.deliver(new Event(new DPS(5001, 2, 0), Event.DATA, 0, 9, new byte[] {'C', 'A', 'F', (byte) 0xC9}));
		// A char payload keeps characters outside Latin-1, such as Ω, and is reported as UNICODE.
		NetLinxDevice.deliver(new Event(DISPLAY, Event.DATA, 0, 10, "ÉTAT-Ω".toCharArray()));

		assertEquals(List.of("command [5001, 2, 0] CAFÉ NORMAL", "command [5001, 1, 0] ÉTAT-Ω UNICODE"), listener.received.subList(1, 3));
	}

	@Test
	void debugLoggingChangesNothingButTheLog() {
		// FINE enables the debug path; the expected entries match what the other tests expect
		// without it.
		java.util.logging.Logger.getLogger(DeviceManagerNxImpl.class.getName()).setLevel(java.util.logging.Level.FINE);

		NetLinxDevice.deliver(new Event(DISPLAY, Event.DATA, 0, 10, "POWER-ON".toCharArray()));
		NetLinxDevice.deliver(new Event(DISPLAY, Event.CUSTOM, 0, 11, new Custom(5, 1, 2, 3, 2, "chars".toCharArray())));

		// The custom event's type and three values come through in order, with char text reported
		// as UNICODE.
		assertEquals(List.of("command [5001, 1, 0] POWER-ON UNICODE", "custom [5001, 1, 0] 5 1 2 3 chars UNICODE"), listener.received.subList(1, 3));
	}

	@Test
	void levelEventUpdatesKnownLevelsAndReachesListeners() {
		Level known = new Level();
		known.setValueType(ValueType.INTEGER);
		// Seeds a known level 2 on port 1 with a value type, so the event updates it in place.
		manager.getDevice(5001).getLevels(1).put(2, known);

		NetLinxDevice.deliver(new Event(DISPLAY, Event.LEVEL, 2, 0, 75));
		NetLinxDevice.deliver(new Event(DISPLAY, Event.LEVEL, 9, 0, 10));

		assertEquals(75, known.getMessage().getValue());
		// The update replaces the stored message and leaves the value type null, dropping the
		// INTEGER set above.
		assertNull(known.getValueType());
		// Level 9 was not known, so it reaches listeners but is not added to the map.
		assertEquals(List.of(2), new ArrayList<>(manager.getDevice(5001).getLevels(1).keySet()));
		assertEquals(List.of("level [5001, 1, 0] 2 75", "level [5001, 1, 0] 9 10"), listener.received.subList(1, 3));
	}

	@Test
	void channelEventsTurnOutputChannelsOnAndOff() {
		NetLinxDevice.deliver(new Event(DISPLAY, Event.CHANNEL_ON, 7, 0, null));
		NetLinxDevice.deliver(new Event(DISPLAY, Event.CHANNEL_ON, 8, 0, null));
		// The on channels come back as comma-joined text.
		assertEquals("7,8", manager.getDevice(5001).getOutputChannelsOn(1));

		NetLinxDevice.deliver(new Event(DISPLAY, Event.CHANNEL_OFF, 7, 0, null));
		assertEquals("8", manager.getDevice(5001).getOutputChannelsOn(1));
		assertEquals(List.of("on [5001, 1, 0] 7", "on [5001, 1, 0] 8", "off [5001, 1, 0] 7"), listener.received.subList(1, 4));
	}

	@Test
	void customEventsCarryTypeValuesAndText() {
		// Byte text 0xE9 decodes as é and is reported as NORMAL.
		NetLinxDevice.deliver(new Event(DISPLAY, Event.CUSTOM, 0, 11, new Custom(1001, 4, 5, 6, 1, new byte[] {'o', 'k', (byte) 0xE9})));
		NetLinxDevice.deliver(new Event(DISPLAY, Event.CUSTOM, 0, 11, new Custom(1002, 7, 8, 9, 0, null)));

		// Without text, both the text and its type are null.
		assertEquals(List.of("custom [5001, 1, 0] 1001 4 5 6 oké NORMAL", "custom [5001, 1, 0] 1002 7 8 9 null null"), listener.received.subList(1, 3));
	}

	@Test
	void sendingReachesTheMasterForTheRightDeviceAndPort() {
		manager.sendCommandToDevice(manager.getDevice(5001).getDps(), "POWER-ON");
		// The int level 50 is sent as 50.0, a floating value.
		manager.sendLevelToDevice(new int[] {5001, 2, 0}, 1, 50);
		manager.sendOutputChannelToDevice(new int[] {5001, 1, 0}, 3, 1);
		// Value 1 turns the channel on and 0 turns it off.
		manager.sendOutputChannelToDevice(new int[] {5001, 1, 0}, 3, 0);
		// Reboot goes to port 0 of the device even though its DPS names port 1.
		manager.rebootDevice(manager.getDevice(5001).getDps());

		assertEquals(List.of("5001:1:0 command POWER-ON", "5001:2:0 level 1 50.0", "5001:1:0 channel 3 on", "5001:1:0 channel 3 off", "5001:0:0 reboot"),
				DeviceMgr.getSent());
	}

	@Test
	void failingListenerDoesNotStopTheOthersAndRemovedListenersHearNothing() {
		RecordingListener failing = new RecordingListener() {
			@Override
			public void processCommand(CommandToMasterMessage msg) {
				throw new IllegalStateException("listener failure");
			}
		};
		RecordingListener other = new RecordingListener();
		manager.addDeviceManagerListener(failing);
		// Order is recording listener, then failing, then other; other still hears ONE, so an
		// exception from one listener does not stop later ones.
		manager.addDeviceManagerListener(other);
		NetLinxDevice.deliver(new Event(DISPLAY, Event.DATA, 0, 9, "ONE".getBytes()));
		assertEquals(List.of("command [5001, 1, 0] ONE NORMAL"), other.received);

		manager.removeDeviceManagerListener(other);
		NetLinxDevice.deliver(new Event(DISPLAY, Event.DATA, 0, 9, "TWO".getBytes()));
		// After this no listener is left, so THREE reaches nobody.
		manager.removeAllDeviceManagerListeners();
		NetLinxDevice.deliver(new Event(DISPLAY, Event.DATA, 0, 9, "THREE".getBytes()));

		assertEquals(List.of("command [5001, 1, 0] ONE NORMAL"), other.received);
		// The setup listener heard ONE and TWO, since only other was removed before TWO.
		assertEquals(List.of("ADDED 5001, ADDED 0", "command [5001, 1, 0] ONE NORMAL", "command [5001, 1, 0] TWO NORMAL"), listener.received);
	}

	private static com.evvato.duet.core.master.netlinx.DeviceInfo deviceInfo(int deviceId, String name, ExtendedAddress address) {
		com.evvato.duet.core.master.netlinx.DeviceInfo info = new com.evvato.duet.core.master.netlinx.DeviceInfo();
		info.deviceId = deviceId;
		info.deviceIdStr = name;
		info.firmwareId = 7;
		info.mfgId = 3;
		info.mfgIdStr = "Maker";
		// Padded with NULs and spaces, which getSerialNumber is expected to trim.
		info.serialNum = "SN-" + name + "\0\0  ";
		info.version = "2.1.0";
		// May be null; the re-added device in the discovery test has no address.
		info.eAddr = address;
		return info;
	}

	/**
	 * Writes down each call as a line of text.
	 */
	private static class RecordingListener implements DeviceManagerListener {
		final List<String> received = new ArrayList<>();

		@Override
		public void devicesUpdated(List<DeviceManagerEvent> eventList) {
			// One entry per call, so events delivered together appear joined by commas.
			received.add(eventList.stream().map(e -> e.getEventType() + " " + e.getDeviceInfo().getDevice()).collect(Collectors.joining(", ")));
		}

		@Override
		public void processCustomEvent(CustomEventMessage msg) {
			received.add("custom " + dps(msg.getDps()) + " " + msg.getType() + " " + msg.getCustomEventValue(1) + " " + msg.getCustomEventValue(2)
					+ " " + msg.getCustomEventValue(3) + " " + msg.getText() + " " + msg.getTextType());
		}

		@Override
		public void processCommand(CommandToMasterMessage msg) {
			received.add("command " + dps(msg.getDps()) + " " + msg.getCommand() + " " + msg.getType());
		}

		@Override
		public void processLevel(LevelValueToMasterMessage msg) {
			received.add("level " + dps(msg.getDps()) + " " + msg.getLevel() + " " + msg.getValue());
		}

		@Override
		public void processOutputChannelOn(OutputChannelOnStatusMessage msg) {
			received.add("on " + dps(msg.getDps()) + " " + msg.getChannel());
		}

		@Override
		public void processOutputChannelOff(OutputChannelOffStatusMessage msg) {
			received.add("off " + dps(msg.getDps()) + " " + msg.getChannel());
		}

		private static String dps(int[] dps) {
			// Formats the DPS array as bracketed, comma-separated numbers such as [5001, 1, 0].
			return java.util.Arrays.toString(dps);
		}
	}
}
