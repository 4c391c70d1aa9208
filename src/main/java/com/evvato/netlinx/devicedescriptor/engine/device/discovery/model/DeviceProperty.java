/*
 * Holds one named device value with its metadata, allowed values and thresholds, and tells
 * registered DevicePropertyListener instances when setValue changes the value. The listener set is
 * a synchronized set, and each method that changes or copies it also locks on it. Callbacks run on
 * a copy taken under that lock, so they are called outside it.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.model;

import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceProperty {
	private Logger logger = Log.getLogger(this.getClass().getName());
	private String key;
	private String name;
	private PropertyType type;
	private String description;
	private String value;
	private ValueType valueType;
	private boolean allowReset;
	private String resetValue;
	private String units;
	private boolean trackChanges;
	private List<String> enumeratedValues;
	private List<DevicePropertyThreshold> thresholds;
	/**
	 * Listeners are held at most once each, by equals and hashCode; after setListeners replaces
	 * this set, the methods below lock on the new set.
	 */
	private Set<DevicePropertyListener> listeners = Collections.synchronizedSet(new HashSet<DevicePropertyListener>());
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public PropertyType getType() {
		return type;
	}
	
	public void setType(PropertyType type) {
		this.type = type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * The field is assigned before notifying, so a listener calling getValue sees the new value.
	 * The comparison is null-safe: "Online" to "Online" notifies nothing, null to "Offline"
	 * notifies with oldValue null, and "Offline" to null also notifies.
	 */
	public void setValue(String value) {
		String oldValue = this.value;
		this.value = value;
		if(oldValue == null ? value != null : !oldValue.equals(value)) {
			notifyListeners(oldValue, value);
		}
	}
	
	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public boolean isAllowReset() {
		return allowReset;
	}
	
	public void setAllowReset(boolean allowReset) {
		this.allowReset = allowReset;
	}
	
	public String getResetValue() {
		return resetValue;
	}
	
	public void setResetValue(String resetValue) {
		this.resetValue = resetValue;
	}
	
	public String getUnits() {
		return units;
	}
	
	public void setUnits(String units) {
		this.units = units;
	}
	
	public boolean isTrackChanges() {
		return trackChanges;
	}
	
	public void setTrackChanges(boolean trackChanges) {
		this.trackChanges = trackChanges;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it show on this property.
	 */
	public List<String> getEnumeratedValues() {
		return enumeratedValues;
	}
	
	public void setEnumeratedValues(List<String> enumeratedValues) {
		this.enumeratedValues = enumeratedValues;
	}
	
	public List<DevicePropertyThreshold> getThresholds() {
		return thresholds;
	}
	
	public void setThresholds(List<DevicePropertyThreshold> thresholds) {
		this.thresholds = thresholds;
	}
	
	/**
	 * Returns the live set, so iterating it needs a lock on the set, as the methods below take.
	 */
	public Set<DevicePropertyListener> getListeners() {
		return listeners;
	}
	
	public void setListeners(Set<DevicePropertyListener> listeners) {
		this.listeners = listeners;
	}
	
	public void addListener(DevicePropertyListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(DevicePropertyListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}
	
	public void removeAllListeners() {
		synchronized(listeners) {
			listeners.clear();
		}
	}

	/**
	 * Callbacks run on the thread that called setValue. An exception from one listener is logged
	 * and the rest are still called, and because a copy is iterated, a listener may add or remove
	 * listeners while it is being called.
	 */
	private void notifyListeners(String oldValue, String newValue) {
		for(DevicePropertyListener listener : getListenersCopy()) {
			try {
				listener.valueChanged(this, oldValue, newValue);
			} catch(Exception e) {
				logger.error(e);
			}
		}
	}
	
	private Set<DevicePropertyListener> getListenersCopy() {
		Set<DevicePropertyListener> listenersCopy = null;
		synchronized(listeners) {
			listenersCopy = new HashSet<DevicePropertyListener>(listeners);
		}
		return listenersCopy;
	}

	public enum ValueType{
		NUMBER,
		STRING,
		ENUMERATION,
		LEVEL,
		BOOLEAN,
		DECIMAL
	}
	
	public enum PropertyType{
		NONE,
		DISPLAY_USAGE,
		RFID_LOCATION,
		ASSET_POWER,
		SYSTEM_POWER,
		SYSTEM_ONLINE,
		ASSET_ONLINE,
		LAMP_USAGE,
		SOURCE_USAGE,
		TRANSPORT_USAGE,
		// EMS
		POWER_CONSUMPTION,
		ENVIRONMENTAL_EMISSIONS,
		// Monitored Assets
		BATTERY_LEVEL,
		DOCKING_STATE,
		TRANSPORT_STATE,
		SOURCE_STATE,
		TEMPERATURE,
		SECURITY_STATE,
		LIGHT_LEVEL,
		SIGNAL_STRENGTH,
		HVAC_STATE,
		DIALER_STATE,
		BATTERY_CHARGING_STATE
	}
}
