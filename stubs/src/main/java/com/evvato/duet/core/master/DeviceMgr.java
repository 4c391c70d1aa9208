package com.evvato.duet.core.master;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.DeviceInfo;
import com.evvato.duet.core.master.netlinx.ExtendedAddress;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the master's device manager: the device table of the local system (device number,
 * port count, port 1's device info) and the log of what was sent to devices. Device 0, the master,
 * always exists with at least one port. A test fills the table with putDevice and removeDevice; a
 * run names a text file in the system property "master.devices", read again whenever it changes,
 * one device a line:
 * device;ports;deviceId;deviceIdStr;firmwareId;mfgId;mfgIdStr;objectId;parentId;serialNum;version;addrType;addr
 * where addr is the address bytes in decimal, separated by dots, and the last two may be empty.
 */
public class DeviceMgr {
	public static final String DEVICES_PROPERTY = "master.devices";

	private static final Logger LOGGER = Logger.getLogger(DeviceMgr.class.getName());
	private static final NavigableMap<Integer, Entry> TABLE = new ConcurrentSkipListMap<>();
	private static final List<String> SENT = new CopyOnWriteArrayList<>();
	private static long fileModified;

	private record Entry(int portCount, DeviceInfo info) {
	}

	static {
		clear();
	}

	public static int getNextExistingDevice(int system, int device, int port, int options) {
		readDeviceFile();
		Integer next = TABLE.higherKey(device);
		return next == null ? 0 : next;
	}

	public static int getPortCount(int system, int device) {
		readDeviceFile();
		Entry entry = TABLE.get(device);
		return entry == null ? 0 : entry.portCount();
	}

	/**
	 * Port 1's device info, or an empty one for a device that is not in the table. It does not
	 * read the file again: a scan does that when it walks the devices, so the fields read for
	 * one device all come from the same table.
	 */
	public static DeviceInfo getDeviceInfo(int device) {
		Entry entry = TABLE.get(device);
		return entry == null ? new DeviceInfo() : entry.info();
	}

	public static void putDevice(int device, int portCount, DeviceInfo info) {
		TABLE.put(device, new Entry(device == 0 ? Math.max(portCount, 1) : portCount, info));
	}

	public static void removeDevice(int device) {
		if (device != 0) {
			TABLE.remove(device);
		}
	}

	/**
	 * Empties the table down to the master, and the log of what was sent.
	 */
	public static void clear() {
		TABLE.clear();
		putDevice(0, 1, new DeviceInfo());
		SENT.clear();
	}

	/**
	 * Logs what was sent to a device, as "device:port:system what".
	 */
	public static void sent(DPS dps, String what) {
		String line = dps.toOriginalString() + " " + what;
		SENT.add(line);
		LOGGER.info("Sent to device " + line);
	}

	public static List<String> getSent() {
		return new ArrayList<>(SENT);
	}

	private static synchronized void readDeviceFile() {
		String fileName = System.getProperty(DEVICES_PROPERTY);
		if (fileName == null) {
			return;
		}
		File file = new File(fileName);
		if (file.lastModified() == fileModified) {
			return;
		}
		fileModified = file.lastModified();
		try {
			clear();
			for (String line : Files.readAllLines(file.toPath())) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] field = line.split(";", -1);
				DeviceInfo info = new DeviceInfo();
				info.deviceId = Integer.parseInt(field[2].trim());
				info.deviceIdStr = field[3];
				info.firmwareId = Integer.parseInt(field[4].trim());
				info.mfgId = Integer.parseInt(field[5].trim());
				info.mfgIdStr = field[6];
				info.objectId = Integer.parseInt(field[7].trim());
				info.parentId = Integer.parseInt(field[8].trim());
				info.serialNum = field[9];
				info.version = field[10];
				if (field.length > 12 && !field[11].isBlank()) {
					String[] parts = field[12].trim().split("\\.");
					byte[] addr = new byte[parts.length];
					for (int i = 0; i < parts.length; i++) {
						addr[i] = (byte) Integer.parseInt(parts[i]);
					}
					info.eAddr = new ExtendedAddress(Integer.parseInt(field[11].trim()), addr);
				}
				putDevice(Integer.parseInt(field[0].trim()), Integer.parseInt(field[1].trim()), info);
			}
			LOGGER.info("Device table read from " + file + ": devices " + TABLE.keySet());
		} catch (IOException | RuntimeException e) {
			LOGGER.log(Level.WARNING, "Cannot read the device table " + file, e);
		}
	}
}
