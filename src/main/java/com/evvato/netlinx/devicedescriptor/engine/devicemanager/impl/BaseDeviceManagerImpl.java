/*
 * Keeps a cache of the devices reported online and passes incoming device messages on to
 * registered listeners. Subclasses feed it: mergeOnlineDevices compares a fresh device list with
 * the cached one and reports ADDED and REMOVED events, while the level and channel methods update
 * the matching parent DeviceInfo before forwarding the message. Lookups and updates by device
 * number go through parentDevicesMap, which holds only parent devices; the devices list holds
 * every entry. Each listener call is wrapped so that an exception from one listener is logged and
 * the remaining listeners still run.
 */
package com.evvato.netlinx.devicedescriptor.engine.devicemanager.impl;

import com.evvato.netlinx.devicedescriptor.engine.devicemanager.CommandToMasterMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.CustomEventMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceInfo;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManager;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerEvent;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerEventType;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManagerListener;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.LevelValueToMasterMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.OutputChannelOffStatusMessage;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.OutputChannelOnStatusMessage;
import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class BaseDeviceManagerImpl implements DeviceManager {

	private Logger logger = Log.getLogger(getClass().getName());
	
	/**
	 * A copy-on-write list lets mergeOnlineDevices remove entries while streaming over this same
	 * list, since the stream works on a snapshot.
	 */
	private List<DeviceInfo> devices = new CopyOnWriteArrayList<>(); 
	/**
	 * Keyed by getDevice() of parent entries only; getMasterDevice reads key 0.
	 */
	private ConcurrentMap<Integer, DeviceInfo> parentDevicesMap = new ConcurrentHashMap<>(); 	
	private Set<DeviceManagerListener> deviceManagerListeners = new CopyOnWriteArraySet<>();  
	
	/**
	 * A parent has a nonzero device ID, parent ID 0 and object ID 0; only these entries go into
	 * parentDevicesMap.
	 */
	private Predicate<DeviceInfo> isParentDevice = dev -> dev.getDeviceId() != 0 && dev.getParentId() == 0 && dev.getObjectId() == 0;
	private Predicate<DeviceInfo> isChildDevice = dev -> dev.getDeviceId() == 0 && dev.getObjectId() > 0;
	/**
	 * Entries matching this carry the parent's friendly name in their device ID string, which
	 * updateInternalStructures copies onto the parent.
	 */
	private Predicate<DeviceInfo> isChildDeviceWithFriendlyName = dev -> dev.getParentId() == 0 && dev.getObjectId() == 2;
	private Predicate<DeviceInfo> isVirtual = dev -> dev.getDeviceId() == 65534;
	private Predicate<DeviceInfo> isNotSdkDevice = dev -> dev.getFriendlyName() == null || (!dev.getFriendlyName().trim().equalsIgnoreCase("RMS-NetLinx-Adapter") && !dev.getFriendlyName().trim().equals("RMS-Client-Gui"));	
	private Predicate<DeviceInfo> isNotAgent = dev -> dev.getDeviceId() != 42;
	
	@Override
	public List<DeviceInfo> getParentDevices() {
		// Builds a new list from the map values, so changes to the returned list do not touch the
		// map.
		return parentDevicesMap.values().stream().collect(Collectors.toList());
	}

	@Override
	public void addDeviceManagerListener(DeviceManagerListener listener) {
		deviceManagerListeners.add(listener);
	}

	@Override
	public void removeDeviceManagerListener(DeviceManagerListener listener) {
		deviceManagerListeners.remove(listener);
	}
	
	@Override
	public void removeAllDeviceManagerListeners() {
		deviceManagerListeners.clear();
	}
	
	@Override
	public DeviceInfo getMasterDevice() {
		// Returns null when no parent is stored under device number 0.
		return getDevice(0);
	}
	
	@Override
	public DeviceInfo getDevice(int device) {
		return parentDevicesMap.get(device);
	}

	protected void receiveCustomEvent(CustomEventMessage customEvent) { 
		deviceManagerListeners.stream().forEach(listener -> {
			try {
				listener.processCustomEvent(customEvent);
			} catch (Exception e) {
				logger.error("Error sending custom event message", e);
			}
		});		
	}
	
	protected void receiveCommand(CommandToMasterMessage msg) {
		logger.debug("Received command from device [" + msg.getDevice() + "]");
		deviceManagerListeners.stream().forEach(listener -> {
			try {
				listener.processCommand(msg);
			} catch (Exception e) {
				logger.error("Error sending command message", e);
			}
		});
	}	
	
	protected void updateLevel(LevelValueToMasterMessage msg) {
		if(logger.isDebugEnabled()){
			logger.debug("Level update from device [" + msg.getDevice() + "]");
		}
		// The message and its value type are stored in two passes over the same level entry.
		// computeIfPresent ignores level numbers not already in the port's map. An unknown device
		// only logs a warning, and listeners are still notified.
		applyChange(msg.getDevice(), di -> di.getLevels(msg.getPort()).computeIfPresent(msg.getLevel(), (k , v) -> { v.setMessage(msg); return v; }));
		applyChange(msg.getDevice(), di -> di.getLevels(msg.getPort()).computeIfPresent(msg.getLevel(), (k , v) -> { v.setValueType(msg.getValueType()); return v; }));
		deviceManagerListeners.stream().forEach(listener -> {
			try {
				listener.processLevel(msg);
			} catch (Exception e) {
				logger.error("Error sending command message", e);
			}
		});		
	}
	
	protected void updateOutputChannelOn(OutputChannelOnStatusMessage msg) {
		if(logger.isDebugEnabled()){
			logger.debug("Received output channel on from device [" + msg.getDevice() + "]");
		}
		// Unlike level updates, put adds the channel entry if it was not there before.
		applyChange(msg.getDevice(), di -> di.getOutputChannels(msg.getPort()).put(msg.getChannel(), true)); 	
		deviceManagerListeners.stream().forEach(listener -> {
			try {
				listener.processOutputChannelOn(msg);
			} catch (Exception e) {
				logger.error("Error sending command message", e);
			}
		});	
	}
	
	protected void updateOutputChannelOff(OutputChannelOffStatusMessage msg) {
		if(logger.isDebugEnabled()){
			logger.debug("Received output channel off from device [" + msg.getDevice() + "]");
		}
		applyChange(msg.getDevice(), di -> di.getOutputChannels(msg.getPort()).put(msg.getChannel(), false)); 
		deviceManagerListeners.stream().forEach(listener -> {
			try {
				listener.processOutputChannelOff(msg);
			} catch (Exception e) {
				logger.error("Error sending command message", e);
			}
		});
	}
	
	private void updateInternalStructures(List<DeviceInfo> newDevices){
		devices.addAll(newDevices);
		newDevices.stream()
			.filter(isParentDevice)
			.forEach(d -> {
				logger.debug("New device has come online: " + d);
				parentDevicesMap.put(d.getDevice(), d);
			});
		newDevices.stream()
			.filter(isChildDeviceWithFriendlyName)
			.forEach(d -> parentDevicesMap.get(d.getDevice()).setFriendlyName(d.getDeviceIdString()));
	}
	
	protected void mergeOnlineDevices(List<DeviceInfo> deviceList) {
		List<DeviceManagerEvent> deviceManagerEvents = new ArrayList<>();
		// With an empty cache, every device in the list is reported ADDED without any comparison.
		if(devices.isEmpty()){
			deviceList.forEach(d -> deviceManagerEvents.add(new DeviceManagerEvent(d, DeviceManagerEventType.ADDED)));
			updateInternalStructures(deviceList);
		}
		else{
			// Matching uses DeviceInfo equality through contains. For example, cache {A,B} and
			// list {B,C} give A REMOVED and C ADDED, while B keeps its cached instance.
			devices.stream()
				.filter(d -> !deviceList.contains(d))
				.forEach(d -> {
					logger.debug("New device has gone offline: " + d);
					devices.remove(d);
					deviceManagerEvents.add(new DeviceManagerEvent(d, DeviceManagerEventType.REMOVED));
					if(isParentDevice.test(d)) parentDevicesMap.remove(d.getDevice());
				});
			// Runs after the removals, so devices now holds only entries that are still present.
			List<DeviceInfo> newDevices = deviceList.stream().filter(d -> !devices.contains(d)).collect(Collectors.toList());
			newDevices.forEach(d -> deviceManagerEvents.add(new DeviceManagerEvent(d, DeviceManagerEventType.ADDED)));
			updateInternalStructures(newDevices);
		} 
		// All listeners receive one combined event list, which may be empty.
		deviceManagerListeners.stream().forEach(listener -> {
			try {
				listener.devicesUpdated(deviceManagerEvents);
			} catch (Exception e) {
				logger.error("Error sending event", e);
			}
		});
	}
	
	/**
	 * Listeners are kept, so the next mergeOnlineDevices call sees an empty cache and reports
	 * every device as ADDED.
	 */
	protected void emptyCaches() {
		devices.clear();
		parentDevicesMap.clear();
	}
	
	/**
	 * Runs the change only on a known parent device; otherwise it logs a warning and does nothing.
	 */
	private void applyChange(int device, Consumer<DeviceInfo> consumer) { 
		DeviceInfo di = parentDevicesMap.get(device);
		if(di != null){
			consumer.accept(di);
		}
		else{
			logger.warning("Unable to find DeviceInfo for device [" + device + "]");
		}
	}
		
}
