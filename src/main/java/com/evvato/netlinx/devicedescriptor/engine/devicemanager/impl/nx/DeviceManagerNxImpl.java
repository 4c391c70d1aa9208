/*
 * Keeps the master's view of the NetLinx devices on the local system in step with the device tree,
 * and carries messages between those devices and the inherited device-manager base class. `start`
 * creates the `DeviceMessageProcessor`, registers an internal listener, and schedules a periodic
 * scan. Each scan calls `addDevice` for unknown device numbers, builds a `DeviceInfo` from port 1
 * and passes the full list to the inherited merge. Incoming events arrive in `processEvent` and
 * become command, level, channel or custom messages. Outgoing sends look up the per-port
 * `NetLinxDevice` in the shared `netlinxDevicesMap`, so they only work for devices a scan has
 * already added.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager.impl.nx;

import com.evvato.core.Custom;
import com.evvato.core.master.DeviceMgr;
import com.evvato.duet.core.master.SystemConfig;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.ExtendedAddress;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.CommandToMasterMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.CustomEventMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceInfo;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerEvent;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerEventType;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerListener;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.ExtendedAddressType;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.LevelValueToMasterMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.OutputChannelOffStatusMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.OutputChannelOnStatusMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.StringType;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.impl.BaseDeviceManagerImpl;
import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;
import com.evvato.rms.client.netlinx.platform.device.DeviceMessageProcessor;
import com.evvato.rms.client.netlinx.platform.device.DeviceMessageProcessorListener;
import com.evvato.rms.client.netlinx.platform.device.NetLinxEvent;
import com.evvato.rms.client.netlinx.platform.util.NetLinxUtil;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Acts both as a device manager, through the base class, and as the event sink of its own
 * `DeviceMessageProcessor`, which routes received NetLinx events back into `processEvent`.
 */
public class DeviceManagerNxImpl extends BaseDeviceManagerImpl implements DeviceMessageProcessorListener {

	private Logger logger = Log.getLogger(getClass().getName());

	/**
	 * Created in `start` and cancelled in `stop`; it runs `refreshDevices` on its own background
	 * thread.
	 */
	private Timer scannerTimer;
	private DeviceMessageProcessor deviceMessageProcessor;
	/**
	 * Outer key is the device number and inner key is the port number, counted from 1. Both levels
	 * are concurrent maps because the timer thread adds devices while sender and listener threads
	 * read and remove them.
	 */
	private Map<Integer,Map<Integer,NetLinxDevice>> netlinxDevicesMap = new ConcurrentHashMap<>();
	
	/**
	 * Held in a field so that `stop` can unregister the same instance that `start` registered.
	 */
	private DeviceManagerListenerImpl deviceManagerListener;

	/**
	 * Must run before any other method, since every field used below is created here. The
	 * processor gets its listener before it starts, so no event is delivered without a target.
	 */
	public void start() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("<STARTING...>");
		}
		this.deviceMessageProcessor = new DeviceMessageProcessor();
		this.deviceMessageProcessor.setListener(this);
		this.deviceMessageProcessor.start();
		this.deviceManagerListener = new DeviceManagerListenerImpl();
		this.addDeviceManagerListener(this.deviceManagerListener);
		this.scannerTimer = new Timer();
		// The first refresh runs 60000 ms (60 s) after `start`, then again every 10000 ms (10 s)
		// after each run begins.
		this.scannerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// An exception escaping `run` would end the `Timer` thread and stop all later
				// scans, so every failure is logged and swallowed.
				try {
					refreshDevices();
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}, 60000, 10000L);
		if (logger.isInfoEnabled()) {
			logger.info("<STARTED>");
		}
	}

	/**
	 * Assumes `start` has run; otherwise the processor, listener and timer fields are still null.
	 */
	public void stop() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("<STOPPING...>");
		}
		deviceMessageProcessor.stop();
		this.removeDeviceManagerListener(deviceManagerListener);
		scannerTimer.cancel();
		// Disposes every port and unregisters it from the processor before the inherited caches
		// are emptied.
		removeAllDevices();
		emptyCaches();
		if (logger.isInfoEnabled()) {
			logger.info("<STOPPED>");
		}
	}

	/**
	 * Refresh Devices List.
	 */
	public void refreshDevices() {
		// detect devices
		List<Integer> scannedDeviceIds = scanDeviceTree();
		if (logger.isDebugEnabled()) {
			logger.debug("Device IDs found during scanning [" + StringUtils.join(scannedDeviceIds, ",") + "]");
		}
		// Each scanned number maps to exactly one `DeviceInfo`, so the merged list keeps the scan
		// order, with device 0 last.
		List<DeviceInfo> deviceInfos = scannedDeviceIds.stream().map(deviceId -> {
			Map<Integer,NetLinxDevice> netlinxDevices = netlinxDevicesMap.get(deviceId);
			// An empty inner map means `removeDevice` cleared it but left its key, so the device
			// is rebuilt as if new.
			if (netlinxDevices == null || netlinxDevices.isEmpty()) {
				// New device found
				netlinxDevices = addDevice(deviceId);
			}

			// Get device info, taken from port 1
			return getDeviceInfo(netlinxDevices.get(1));
		}).collect(Collectors.toList());
		// Receives known and newly added devices alike, not just the changes.
		mergeOnlineDevices(deviceInfos);
	}

	/**
	 * Copies identity fields from one port's device into a new `DeviceInfo`; it does not change
	 * the device.
	 */
	private DeviceInfo getDeviceInfo(NetLinxDevice netlinxDevice) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDevice(netlinxDevice.getDPS().getDevice());
		deviceInfo.setDeviceId(netlinxDevice.getDeviceInfo().deviceId);
		deviceInfo.setDeviceIdString(netlinxDevice.getDeviceInfo().deviceIdStr);
		deviceInfo.setFriendlyName(netlinxDevice.getIDString());
		deviceInfo.setFwId(netlinxDevice.getDeviceInfo().firmwareId);
		deviceInfo.setManufacturerString(netlinxDevice.getDeviceInfo().mfgIdStr);
		deviceInfo.setMfgId(netlinxDevice.getDeviceInfo().mfgId);
		deviceInfo.setObjectId(netlinxDevice.getDeviceInfo().objectId);
		deviceInfo.setParentId(netlinxDevice.getDeviceInfo().parentId);
		// Trims the serial string and then encodes it with the platform default charset, because
		// `getBytes()` is called without arguments.
		deviceInfo.setSerialNumber(NetLinxUtil.trimString(netlinxDevice.getDeviceInfo().serialNum).getBytes());
		deviceInfo.setSystem(netlinxDevice.getDPS().getSystem());
		deviceInfo.setVersion(netlinxDevice.getDeviceInfo().version);
		ExtendedAddress eventExtendedAddress = netlinxDevice.getDeviceInfo().eAddr;
		// The extended address is only set when the device reports one; otherwise it stays unset
		// in the result.
		if (eventExtendedAddress != null) {
			com.evvato.netlinx.devicedescriptor.engine.devicemanager.ExtendedAddress extendedAddress = new com.evvato.netlinx.devicedescriptor.engine.devicemanager.ExtendedAddress();
			try {
				extendedAddress.setFormattedExtendedAddress(NetLinxUtil.formatExtendedAddress(eventExtendedAddress));
				// Maps the numeric address type onto an enum. Codes 2 and 18 both become
				// `IPV4_ADDRESS`, and an unlisted code leaves the type unset while the formatted
				// address is still stored.
				switch (eventExtendedAddress.addrType) {
					case 2:
						extendedAddress.setType(ExtendedAddressType.IPV4_ADDRESS);
						break;
					case 19:
						extendedAddress.setType(ExtendedAddressType.RS232_CONNECTION);
						break;
					case 1:
						extendedAddress.setType(ExtendedAddressType.NEURON_ID);
						break;
					case 3:
						extendedAddress.setType(ExtendedAddressType.AXLINK_CONNECTION);
						break;
					case 4:
						extendedAddress.setType(ExtendedAddressType.MAC_ADDRESS);
						break;
					case 5:
						extendedAddress.setType(ExtendedAddressType.IPV4_PORT);
						break;
					case 6:
						extendedAddress.setType(ExtendedAddressType.IPV4_PORT_MAC);
						break;
					case 23:
						extendedAddress.setType(ExtendedAddressType.IPV4_PORT_IPV6);
						break;
					case 24:
						extendedAddress.setType(ExtendedAddressType.IPV4_PORT_MAC_IPV6);
						break;
					case 18:
						extendedAddress.setType(ExtendedAddressType.IPV4_ADDRESS);
						break;
					case 22:
						extendedAddress.setType(ExtendedAddressType.IPV4_IPV6);
						break;
					default:
						break;
				}
				deviceInfo.setExtendedAddress(extendedAddress);

			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return deviceInfo;
	}

	/**
	 * Reuses an existing inner map, or creates and stores a new one, so the outer key is never
	 * replaced. If the map still holds ports, they are disposed first so that no stale
	 * registration remains.
	 */
	private Map<Integer, NetLinxDevice> addDevice(int device) {
		Map<Integer,NetLinxDevice> netlinxDevices = netlinxDevicesMap.get(device);
		if (netlinxDevices != null) {
			if (!netlinxDevices.isEmpty()) {
				logger.warning("Disposing of device during removal, but this should never happen. There might be a bug here.");
			    removeDevice(device);
			}
		} else {
			netlinxDevices = new ConcurrentHashMap<>();
			netlinxDevicesMap.put(device, netlinxDevices);
		}
		// Ports are numbered from 1 to `portCount`. For example, a count of 3 yields entries for
		// ports 1, 2 and 3.
		int portCount = DeviceMgr.getPortCount(SystemConfig.getLocalSystemNum(), device);
		for (int port = 1; port <= portCount; port++) { // look at every port
			DPS dps = new DPS(device, port, 0);
			NetLinxDevice netlinxDevice = new NetLinxDevice(dps, false);
			// Each port is registered with the processor before `initialize` and before being
			// stored in the map.
			deviceMessageProcessor.addDevice(netlinxDevice);
			netlinxDevice.initialize();
			netlinxDevices.put(port, netlinxDevice);
		}
		return netlinxDevices;
	}


	/**
	 * Clears the inner map but keeps its key. The next scan then sees an empty map and adds the
	 * device again if it still exists.
	 */
	private void removeDevice(int device) {
		Map<Integer,NetLinxDevice> devices = netlinxDevicesMap.get(device);
		devices.values().stream().forEach(netlinxDevice -> {
			netlinxDevice.dispose();
			deviceMessageProcessor.remove(netlinxDevice.getDPS());
		});
		devices.clear();
	}

	/**
	 * Calls `removeDevice` for every known device number, including ones already cleared.
	 */
	private void removeAllDevices() {
		netlinxDevicesMap.keySet().stream().forEach(device -> removeDevice(device));
	}



	/**
	 * Walks the device list by passing each returned number back in as the start of the next
	 * query, until a number of 0 or less comes back. For example, returns of 5, then 7, then 0
	 * give [5, 7, 0].
	 */
	private List<Integer> scanDeviceTree() {
		List<Integer> deviceIds = new ArrayList<>();
		int deviceId = DeviceMgr.getNextExistingDevice(com.evvato.core.master.SystemConfig.getLocalSystemNum(), 0, 0, 0);
		while (deviceId > 0) {
			deviceIds.add(deviceId);
			deviceId = DeviceMgr.getNextExistingDevice(com.evvato.core.master.SystemConfig.getLocalSystemNum(), deviceId, 0, 0);
		}
		// Add master
		deviceIds.add(0);
		return deviceIds;
	}

	/**
	 * The first element of `dps` selects the device and the second selects the port. The device
	 * must already be in the map from a scan.
	 */
	@Override
	public void sendCommandToDevice(int[] dps, String command) {
		if (logger.isDebugEnabled()) {
			logger.debug("Sending command[" + command + "] to device[" + NetLinxUtil.getDpsString(dps) + "]");
		}
		NetLinxDevice netLinxDevice = netlinxDevicesMap.get(dps[0]).get(dps[1]);
		netLinxDevice.sendCommand(command);
	}

	@Override
	public void sendLevelToDevice(int[] dps, int level, Number value) {
		if (logger.isDebugEnabled()) {
			logger.debug("Sending level[" + level + "] with value[" + value + "] to device[" + NetLinxUtil.getDpsString(dps) + "]");
		}
		NetLinxDevice netLinxDevice = netlinxDevicesMap.get(dps[0]).get(dps[1]);
		Level levelValue = new Level();
		// Any `Number` subtype is widened to a double before being sent.
		levelValue.setVal(value.doubleValue());
		netLinxDevice.sendLevel(level, levelValue);
	}

	@Override
	public void sendOutputChannelToDevice(int[] dps, int channelNumber, int value) {
		if (logger.isDebugEnabled()) {
			logger.debug("Sending channel[" + channelNumber + "] with value[" + value + "] to device[" + NetLinxUtil.getDpsString(dps) + "]");
		}
		NetLinxDevice netLinxDevice = netlinxDevicesMap.get(dps[0]).get(dps[1]);
		// Only 0 switches the channel off; any other value, such as 1 or -1, switches it on.
		if (value == 0) {
			netLinxDevice.offOutputChannel(channelNumber);
		} else {
			netLinxDevice.onOutputChannel(channelNumber);
		}
	}

	@Override
	public void rebootDevice(int[] dps) {
		// Passes the third and first elements of `dps`, in that order; the port is not used.
		com.evvato.core.master.SystemConfig.reboot(dps[2], dps[0]);
	}

	/*
	 * Handle received NetLinx Event
	 */
	public void processEvent(NetLinxEvent event) {
		if (logger.isDebugEnabled()) {
			StringBuffer logBuffer = new StringBuffer();
			logBuffer.append("Event received: " + event + "\n");
			if (event.getDataValue() != null) {
				switch (event.getDataType()) {
					case 9:
						// Data type 9 is logged as a byte array, 10 as a char array, and 11 as a
						// `Custom` whose own data may be either.
						logBuffer.append(", Data Value[" + NetLinxUtil.convertByteArrayToString((byte[]) event.getDataValue()) + "]");
						break;
					case 10:
						logBuffer.append(", Data Value[" + new String((char[]) event.getDataValue()) + "]");
						break;
					case 1:
						logBuffer.append(", Data Value[" + event.getDataValue() + "]\n");
						break;
					case 11:
						Custom customValue = (Custom) event.getDataValue();
						logBuffer.append("\nCustom Event:\n");
						logBuffer.append("Event Type[" + customValue.getEventType() + "], ");
						Object customData = customValue.getDataValue();
						logBuffer.append("Data Value[" + (customData instanceof char[] ? new String((char[]) customData) : NetLinxUtil.convertByteArrayToString((byte[]) customData)) + "], ");
						logBuffer.append("Value 1[" + customValue.getValue1() + "], ");
						logBuffer.append("Value 2[" + customValue.getValue2() + "], ");
						logBuffer.append("Value 3[" + customValue.getValue3() + "]");
						break;
					default:
						break;
				}
			}
			logger.debug(logBuffer.toString());
		}
		switch (event.getEventType()) {
			case DATA_EVENT:
				CommandToMasterMessage commandMsg = new CommandToMasterMessage();
				commandMsg.setDps(NetLinxUtil.getDps(event.getDps()));
				// Type 10 data is read as chars and marked `UNICODE`. Type 9 data is read as bytes
				// through ISO-8859-1, which turns each byte into one char, and marked `NORMAL`.
				if (event.getDataType() == 10) {
					commandMsg.setCommand(new String((char[]) event.getDataValue()));
					commandMsg.setType(StringType.UNICODE);
				} else if (event.getDataType() == 9) {
					byte[] commandBytes = (byte[]) event.getDataValue();
					try {
						commandMsg.setCommand(new String(commandBytes, "ISO-8859-1"));
						commandMsg.setType(StringType.NORMAL);
					} catch (UnsupportedEncodingException e) {
						logger.error(e);
						// Returns without forwarding, so an event whose bytes cannot be decoded
						// produces no message at all.
						return;
					}
				} else {
					commandMsg.setCommand(new String((char[]) event.getDataValue()));
					commandMsg.setType(StringType.UNICODE);
				}
				receiveCommand(commandMsg);
				break;
			case LEVEL_EVENT:
				LevelValueToMasterMessage levelMsg = new LevelValueToMasterMessage();
				levelMsg.setValue(event.getDataValue());
				levelMsg.setDps(NetLinxUtil.getDps(event.getDps()));
				levelMsg.setLevel(event.getLevelID());
				updateLevel(levelMsg);
				break;
			case CHANNEL_EVENT:
				// Channel event subtype 4 reports the channel as on; every other subtype is
				// reported as off.
				if (4 == event.getType()) {
					OutputChannelOnStatusMessage onMsg = new OutputChannelOnStatusMessage();
					onMsg.setChannel(event.getChannelID());
					onMsg.setDps(NetLinxUtil.getDps(event.getDps()));
					updateOutputChannelOn(onMsg);
				} else {
					OutputChannelOffStatusMessage offMsg = new OutputChannelOffStatusMessage();
					offMsg.setChannel(event.getChannelID());
					offMsg.setDps(NetLinxUtil.getDps(event.getDps()));
					updateOutputChannelOff(offMsg);
				}
				break;
			case BUTTON_EVENT:
				// Button events are not handled
				break;
			case CUSTOM_EVENT:
				Custom customValue = (Custom) event.getDataValue();
				CustomEventMessage customMsg = new CustomEventMessage();
				customMsg.setDps(NetLinxUtil.getDps(event.getDps()));
				customMsg.setType(customValue.getEventType());
				// The three numeric values are stored under keys 1, 2 and 3.
				customMsg.putCustomEventValue(1, customValue.getValue1());
				customMsg.putCustomEventValue(2, customValue.getValue2());
				customMsg.putCustomEventValue(3, customValue.getValue3());
				// Custom data type 1 is decoded from bytes as `NORMAL` and type 2 from chars as
				// `UNICODE`. Any other type leaves the text unset but still forwards the message.
				if (customValue.getDataType() == 1) {
					byte[] textBytes = (byte[]) customValue.getDataValue();
					try {
						customMsg.setText(new String(textBytes, "ISO-8859-1"));
						customMsg.setTextType(StringType.NORMAL);
					} catch (UnsupportedEncodingException e) {
						logger.error(e);
						return;
					}
				} else if (customValue.getDataType() == 2) {
					customMsg.setText(new String((char[]) customValue.getDataValue()));
					customMsg.setTextType(StringType.UNICODE);
				}
				receiveCustomEvent(customMsg);
				break;
			default:
				if (logger.isDebugEnabled()) {
					logger.debug("Unhandled event received: DPS[" + event.getDps() + "], type[" + event.getEventType() + "]");
				}
		}
	}

	/**
	 * Registered in `start` so that devices the base class reports as removed also lose their port
	 * objects and processor registrations here.
	 */
	private class DeviceManagerListenerImpl implements DeviceManagerListener {

		@Override
		public void devicesUpdated(List<DeviceManagerEvent> events) {
			events.forEach(event -> {
				// Only `REMOVED` events are acted on; other update types are left to the inherited
				// merge.
				if (event.getEventType().equals(DeviceManagerEventType.REMOVED)) {
					removeDevice(event.getDeviceInfo().getDevice());
				}
			});
		}

		/**
		 * The message callbacks do nothing here, because incoming messages are already passed to
		 * the base class by `processEvent`.
		 */
		@Override
		public void processCustomEvent(CustomEventMessage customEvent) {
			// empty
		}

		@Override
		public void processCommand(CommandToMasterMessage msg) {
			// empty
		}

		@Override
		public void processLevel(LevelValueToMasterMessage msg) {
			// empty
		}

		@Override
		public void processOutputChannelOn(OutputChannelOnStatusMessage msg) {
			// empty
		}

		@Override
		public void processOutputChannelOff(OutputChannelOffStatusMessage msg) {
			// empty
		}
	}
}
