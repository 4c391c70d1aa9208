/*
 * Keeps one device on the local system as a NetLinxDevice plus a map of DeviceProperty objects
 * keyed by property key. The only property built is the online property, whose value is set by
 * online and offline events from a data listener on the NetLinxDevice. Listeners added here are
 * passed on to each property, and dispose releases the NetLinxDevice.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.model;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;
import com.evvato.rms.client.netlinx.platform.util.NetLinxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Device {
	private Logger logger = Log.getLogger(this.getClass().getName());
	private DPS dps;
	private NetLinxDevice netLinxDevice;
	private Map<String, DeviceProperty> properties = new HashMap<String, DeviceProperty>();
	private DeviceProperty onlineProperty;
	
	/**
	 * The device id is the only varying DPS part; the other two are fixed at 1 and 0.
	 * netLinxDevice must exist before initializeProperties, because building the online property
	 * registers a listener on it, and that listener is in place before initialize is called.
	 */
	public Device(int deviceId) {
		this.dps = new DPS(deviceId, 1, 0);
		this.netLinxDevice = new NetLinxDevice(this.dps, false);
		initializeProperties();
		this.netLinxDevice.initialize();
	}
	
	public void dispose() {
		netLinxDevice.dispose();
	}
	
	public void initializeProperties() {
		// Online Property
		onlineProperty = createOnlineProperty();
		// The map is keyed by property key, so a later property with the key "asset.online" would
		// replace this one.
		properties.put(onlineProperty.getKey(), onlineProperty);
	}
	
	/**
	 * Starts the value at "Online" with allowed values "Offline" and "Online", and adds one
	 * threshold that trips when the value equals "Offline". The listener updates this same
	 * returned object, so callers holding it see later changes.
	 */
	public DeviceProperty createOnlineProperty() {
		DeviceProperty onlineProperty = new DeviceProperty();
		onlineProperty.setKey("asset.online");
		onlineProperty.setName("Online Status");
		onlineProperty.setValue("Online");
		onlineProperty.setDescription("Current asset online or offline state");
		onlineProperty.setAllowReset(false);
		onlineProperty.setResetValue("");
		onlineProperty.setUnits("");
		onlineProperty.setType(DeviceProperty.PropertyType.ASSET_ONLINE);
		onlineProperty.setTrackChanges(true);
		onlineProperty.setValueType(DeviceProperty.ValueType.ENUMERATION);
		// Enumerated values
		List<String> enumeratedValues = new ArrayList<String>();
		enumeratedValues.add("Offline");
		enumeratedValues.add("Online");
		onlineProperty.setEnumeratedValues(enumeratedValues);
		// Default thresholds
		DevicePropertyThreshold onlinePropertyThreshold = new DevicePropertyThreshold();
		onlinePropertyThreshold.setName("Offline");
		onlinePropertyThreshold.setEnabled(true);
		onlinePropertyThreshold.setComparatorType(DevicePropertyThreshold.ComparatorType.EQUAL_TO);
		onlinePropertyThreshold.setValue("Offline");
		onlinePropertyThreshold.setStatusType(DevicePropertyThreshold.StatusType.ROOM_COMMUNICATION_ERROR);
		onlinePropertyThreshold.setDelayed(false);
		onlinePropertyThreshold.setNotifyOnTrip(true);
		onlinePropertyThreshold.setNotifyOnRestore(true);
		List<DevicePropertyThreshold> propertyThresholds = new ArrayList<DevicePropertyThreshold>();
		propertyThresholds.add(onlinePropertyThreshold);
		onlineProperty.setThresholds(propertyThresholds);
		// Register for online/offline event
		IDataListener dataListener = new IDataListener() {
			@Override
            public void handleDataEvent(Event event) 
            {
				// 512 = device online event, 1024 = device offline event
				if (event.type == 512) {
					logger.trace("Device online: " + event.getDPS().toOriginalString());
					// setValue notifies property listeners only on a real change, so repeated
					// online events stay silent.
					onlineProperty.setValue("Online");
				} else if (event.type == 1024) {
					logger.trace("Device offline: " + event.getDPS().toOriginalString());
					onlineProperty.setValue("Offline");
				}
            }			
		};
		netLinxDevice.addDataListener(dataListener);
		return onlineProperty;
	}
	
	/**
	 * Returns a new list on each call; changing it leaves the map as it is, though the
	 * DeviceProperty objects are shared.
	 */
	public List<DeviceProperty> getProperties() {
		return new ArrayList<DeviceProperty>(properties.values());
	}
	
	/**
	 * Only properties already in the map get the listener; each property keeps a set, so adding
	 * the same listener twice holds it once.
	 */
	public void addDevicePropertyListener(DevicePropertyListener listener) {
		for(DeviceProperty property : properties.values()) {
			property.addListener(listener);
		}
	}
	
	public void removeDevicePropertyListener(DevicePropertyListener listener) {
		for(DeviceProperty property : properties.values()) {
			property.removeListener(listener);
		}
	}
	
	public void removeAllDevicePropertyListeners() {
		for(DeviceProperty property : properties.values()) {
			property.removeAllListeners();
		}
	}
	
	public DPS getDps() {
		return dps;
	}
	
	public String getDpsString() {
		return NetLinxUtil.getDpsLocalString(dps);
	}
	
	public NetLinxDevice getNetLinxDevice() {
		return netLinxDevice;
	}
	
	
}
