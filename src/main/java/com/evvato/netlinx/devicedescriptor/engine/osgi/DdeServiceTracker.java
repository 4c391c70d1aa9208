/*
 * Wraps an OSGi ServiceTracker that follows DeviceManager registrations from construction until
 * close.
 */
package com.evvato.netlinx.devicedescriptor.engine.osgi;

import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManager;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class DdeServiceTracker {
	private ServiceTracker deviceManagerServiceTracker;
	
	public DdeServiceTracker(BundleContext bundleContext) {
		deviceManagerServiceTracker = new ServiceTracker(bundleContext, DeviceManager.class.getName(), null);
		deviceManagerServiceTracker.open();
	}
	
	public boolean allServicesAvailable() {
		if (getDeviceManager() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public DeviceManager getDeviceManager() {
		// Returns the tracked service with the highest ranking, or null when none is registered.
		return (DeviceManager) deviceManagerServiceTracker.getService();
	}

	public void close() {
		deviceManagerServiceTracker.close();
	}
}
