/*
 * Checks that a device scan wraps each master device as a Device whose online property tracks
 * online and offline events, and that scanner listeners hear additions and removals. The test
 * shares the master's static device table, so it clears it first.
 */
package com.evvato.netlinx.devicedescriptor.engine.device.discovery.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evvato.duet.core.master.DeviceMgr;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.DeviceInfo;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.model.Device;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.model.DeviceProperty;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner.DeviceScannerEvent;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.scanner.DeviceScannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DeviceScannerServiceImplTest {

	@Test
	void scansReportDevicesWhoseOnlinePropertyFollowsTheirEvents() {
		DeviceMgr.clear();
		DeviceMgr.putDevice(7, 1, new DeviceInfo());
		DeviceScannerServiceImpl service = new DeviceScannerServiceImpl();
		List<String> reported = new ArrayList<>();
		// One line per event, as type and DPS string.
		service.addDeviceListener(events -> events.forEach(e -> reported.add(e.getEventType() + " " + e.getDevice().getDpsString())));
		List<String> once = new ArrayList<>();
		for (String name : List.of("first", "second")) {
			// Each of these listeners removes itself on its first call, so it must be called
			// exactly once even though removal happens during notification.
			service.addDeviceListener(new DeviceScannerListener() {
				@Override
				public void devicesUpdated(List<DeviceScannerEvent> events) {
					once.add(name);
					service.removeDeviceListener(this);
				}
			});
		}

		service.refreshDevices();
		Device device = service.getAllDevices().get(0);
		assertSame(device, service.getDevice("7:1:1"));
		List<String> changes = new ArrayList<>();
		// The property starts as Online, so the first OFFLINE gives Online>Offline.
		device.addDevicePropertyListener((property, oldValue, newValue) -> changes.add(property.getKey() + " " + oldValue + ">" + newValue));
		NetLinxDevice.deliver(new Event(new DPS(7, 1, 0), Event.OFFLINE, 0, 0, null));
		NetLinxDevice.deliver(new Event(new DPS(7, 1, 0), Event.ONLINE, 0, 0, null));
		NetLinxDevice.deliver(new Event(new DPS(7, 1, 0), Event.OFFLINE, 0, 0, null));
		DeviceMgr.removeDevice(7);
		service.refreshDevices();
		// Delivered after the device was removed and rescanned; no change is expected, so a
		// removed device stops following events and keeps Offline.
		NetLinxDevice.deliver(new Event(new DPS(7, 1, 0), Event.ONLINE, 0, 0, null));

		assertEquals(List.of("asset.online Online>Offline", "asset.online Offline>Online", "asset.online Online>Offline"), changes);
		DeviceProperty online = device.getProperties().get(0);
		assertEquals("Offline", online.getValue());
		assertEquals(1, online.getThresholds().size());
		// Sorted so the check holds whatever order the two listeners are called in.
		assertEquals(List.of("first", "second"), once.stream().sorted().collect(Collectors.toList()));
		assertEquals(List.of("ADDED 7:1:1", "REMOVED 7:1:1"), reported);
		assertEquals(List.of(), service.getAllDevices());
		assertNull(service.getDevice("7:1:1"));
	}
}
