/*
 * Keeps the local system's devices current by polling: start schedules refreshDevices, which walks
 * the device tree, creates a Device for each new id, disposes and drops each vanished id, and
 * hands the ADDED and REMOVED events to every listener. The devices map, keyed by id, is shared
 * between the timer thread and the lookups; it and the listener set are synchronized collections.
 * stop needs start first, since the timer is created there.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.service.impl;

import com.evvato.duet.core.master.DeviceMgr;
import com.evvato.duet.core.master.SystemConfig;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.model.Device;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner.DeviceScannerEvent;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner.DeviceScannerEventType;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner.DeviceScannerListener;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.service.DeviceScannerService;
import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceScannerServiceImpl implements DeviceScannerService {
	private Logger logger = Log.getLogger(this.getClass().getName());
	private Timer scannerTimer;
	private Map<Integer, Device> devices = Collections.synchronizedMap(new HashMap<Integer, Device>());
	private Set<DeviceScannerListener> listeners = Collections.synchronizedSet(new HashSet<DeviceScannerListener>());
	
	public void start() throws Exception {
		if (logger.isInfoEnabled()) logger.info("<STARTING...>");
		scannerTimer = new Timer();
		// The task runs on the Timer's own background thread; catching each exception keeps one
		// failed refresh from ending the timer, since a TimerTask that throws cancels its Timer.
		scannerTimer.schedule(new TimerTask() {
			public void run() {
				try {
					refreshDevices();
				} catch(final Exception e) {
					logger.error(e);
				}
			}
		}, 10000, 10000); // 10 second delay, 10 second interval on refresh
		if (logger.isInfoEnabled()) logger.info("<STARTED>");
	}

	public void stop() throws Exception {
		if (logger.isInfoEnabled()) logger.info("<STOPPING...>");
		scannerTimer.cancel();
		if (logger.isInfoEnabled()) logger.info("<STOPPED>");
	}
	
	/**
	 * Example: with devices 5 and 6 known and a scan returning 6 and 7, an ADDED event for 7 comes
	 * before a REMOVED event for 5, and the map ends holding 6 and 7.
	 */
	public void refreshDevices() {
		List<Integer> scannedDeviceIds = scanDeviceTree();
		List<DeviceScannerEvent> scannerEvents = new ArrayList<DeviceScannerEvent>();
		scannerEvents.addAll(findNewDevices(scannedDeviceIds));
		scannerEvents.addAll(findRemovedDevices(scannedDeviceIds));
		// Listeners are called on every scan, even when nothing changed. A copy is iterated, so a
		// listener may be added or removed meanwhile, even by a listener.
		for(DeviceScannerListener listener : new ArrayList<DeviceScannerListener>(listeners)) {
			try {
				listener.devicesUpdated(scannerEvents);
			} catch(Exception e) {
				logger.error(e);
			}
		}
	}
	
	private List<DeviceScannerEvent> findRemovedDevices(List<Integer> deviceIds) {
		// Check for removed devices
		List<DeviceScannerEvent> removedDeviceEvents = new ArrayList<DeviceScannerEvent>();
		// The key set is copied so entries can be removed inside the loop. Each vanished device is
		// disposed before removal.
		for(Integer deviceId : new HashSet<Integer>(devices.keySet())) {
			if (!deviceIds.contains(deviceId)) {
				Device device = devices.get(deviceId);
				DeviceScannerEvent scannerEvent = new DeviceScannerEvent(device, DeviceScannerEventType.REMOVED);
				removedDeviceEvents.add(scannerEvent);
				device.dispose();
				devices.remove(deviceId);
				if (logger.isTraceEnabled()) logger.trace("Device Removed [DPS=" + device.getDps() + "]");
			}
		}
		return removedDeviceEvents;
	}

	private List<DeviceScannerEvent> findNewDevices(List<Integer> deviceIds) {
		// Check for new devices
		List<DeviceScannerEvent> newDeviceEvents = new ArrayList<DeviceScannerEvent>();
		for(Integer deviceId : deviceIds) {
			if (!devices.containsKey(deviceId)) {
				// Constructing the Device also registers its online listener and initializes its
				// NetLinxDevice before the map holds it.
				Device newDevice = new Device(deviceId);
				devices.put(deviceId, newDevice);
				DeviceScannerEvent scannerEvent = new DeviceScannerEvent(newDevice, DeviceScannerEventType.ADDED);
				newDeviceEvents.add(scannerEvent);
				if (logger.isTraceEnabled()) logger.trace("New Device Discovered [DPS=" + newDevice.getDps() + ", Device ID String=" + newDevice.getNetLinxDevice().getDeviceInfo().deviceIdStr + ", Device ID=" + newDevice.getNetLinxDevice().getDeviceInfo().deviceId + "]");
			}
		}
		return newDeviceEvents;
	}
	
	private List<Integer> scanDeviceTree() {
		List<Integer> deviceIds = new ArrayList<Integer>();
		// Each call passes the previous id to get the next existing one on the local system, and a
		// result of 0 or less ends the walk; replies 5, 6 then 0 give the list 5, 6.
		int deviceId = DeviceMgr.getNextExistingDevice(SystemConfig.getLocalSystemNum(), 0, 0, 0);
		while(deviceId > 0) {
			deviceIds.add(deviceId);
			deviceId = DeviceMgr.getNextExistingDevice(SystemConfig.getLocalSystemNum(), deviceId, 0, 0);
		}
		return deviceIds;
	}
	
	@Override
	public Device getDevice(String deviceDps) {
		// Compares against each device's local DPS string in a snapshot of the map and returns the
		// first match, or null if none matches.
		return getAllDevices().stream().filter(device -> device.getDpsString().equals(deviceDps)).findFirst().orElse(null);
	}

	@Override
	public List<Device> getAllDevices() {
		return new ArrayList<Device>(devices.values());
	}
	
	@Override
	public void addDeviceListener(DeviceScannerListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void removeDeviceListener(DeviceScannerListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void removeAllDeviceListeners() {
		listeners.clear();
	}

}
