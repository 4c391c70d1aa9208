package com.evvato.duet.da;

import com.evvato.duet.core.master.DeviceMgr;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.DeviceInfo;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.Level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the master's proxy of one device port. From initialize to dispose it hands the
 * events delivered for its device and port to its data listeners; what it sends goes to the
 * master's log (DeviceMgr.getSent).
 */
public class NetLinxDevice {
	private static final List<NetLinxDevice> INITIALIZED = new CopyOnWriteArrayList<>();

	private final DPS dps;
	private final List<IDataListener> dataListeners = new CopyOnWriteArrayList<>();

	public NetLinxDevice(DPS dps, boolean virtual) {
		this.dps = dps;
	}

	/**
	 * Delivers an event from a device to every initialized proxy of its device and port.
	 */
	public static void deliver(Event event) {
		for (NetLinxDevice device : INITIALIZED) {
			if (device.dps.getDevice() == event.getDPS().getDevice() && device.dps.getPort() == event.getDPS().getPort()) {
				device.dataListeners.forEach(listener -> listener.handleDataEvent(event));
			}
		}
	}

	public void initialize() {
		INITIALIZED.add(this);
	}

	public void dispose() {
		INITIALIZED.remove(this);
	}

	public DPS getDPS() {
		return dps;
	}

	public DeviceInfo getDeviceInfo() {
		return DeviceMgr.getDeviceInfo(dps.getDevice());
	}

	public String getIDString() {
		return getDeviceInfo().deviceIdStr;
	}

	public void addDataListener(IDataListener listener) {
		dataListeners.add(listener);
	}

	public void removeDataListener(IDataListener listener) {
		dataListeners.remove(listener);
	}

	public void sendCommand(String command) {
		DeviceMgr.sent(dps, "command " + command);
	}

	public void sendLevel(int level, Level value) {
		DeviceMgr.sent(dps, "level " + level + " " + value.getVal());
	}

	public void onOutputChannel(int channel) {
		DeviceMgr.sent(dps, "channel " + channel + " on");
	}

	public void offOutputChannel(int channel) {
		DeviceMgr.sent(dps, "channel " + channel + " off");
	}
}
