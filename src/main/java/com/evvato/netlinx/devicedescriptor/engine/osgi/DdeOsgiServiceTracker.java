/*
 * Keeps a delegate supplied with the current DeviceManager service from the OSGi registry. start
 * registers a listener for later DeviceManager events, then reads whatever service is already
 * registered through a DdeServiceTracker and hands it to the delegate. Each later event pushes the
 * new service, or null on unregistration, to the delegate. start must precede stop, since stop
 * closes the tracker that start creates.
 */
package com.evvato.netlinx.devicedescriptor.engine.osgi;

import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManager;
import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;
import com.evvato.rms.client.osgi.OSGiUtil;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class DdeOsgiServiceTracker {
	private Logger logger = Log.getLogger(this.getClass().getName());
	private BundleContext bundleContext;
	private DdeOsgiServiceTrackerDelegate delegate;
	private DeviceManagerServiceListener deviceManagerServiceListener;
	private DdeServiceTracker ddeServiceTracker;

	/**
	 * A no-op delegate is set here so the listener has a target before start supplies the real
	 * one.
	 */
	public DdeOsgiServiceTracker() {
		this.delegate = new DdeOsgiServiceTrackerDelegate();
		this.deviceManagerServiceListener = new DeviceManagerServiceListener();
	}

	public void start(BundleContext context, DdeOsgiServiceTrackerDelegate delegate) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("<STARTING...>");
		}
		this.bundleContext = context;
		this.delegate = delegate;
		// The listener is added before the tracker reads the registry, so a registration that
		// happens between the two steps is caught by one of them.
		bundleContext.addServiceListener(deviceManagerServiceListener, OSGiUtil.getFilter(DeviceManager.class));
		
		ddeServiceTracker = new DdeServiceTracker(context);
		delegate.setDeviceManager(ddeServiceTracker.getDeviceManager());
		
		if (logger.isDebugEnabled()) {
			logger.info("<STARTED>");
		}
	}
	
	public void stop(BundleContext context) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("<STOPPING...>");
		}
		// The listener is removed before the context is cleared, so no later event reaches
		// serviceChanged with a null bundleContext.
		context.removeServiceListener(deviceManagerServiceListener);
		ddeServiceTracker.close();
		this.bundleContext = null;
		delegate.setDeviceManager(null);
		if (logger.isDebugEnabled()) {
			logger.debug("<STOPPED>");
		}
	}

	private class DeviceManagerServiceListener implements ServiceListener {
		@Override
		public void serviceChanged(ServiceEvent event) {
			// Every event other than UNREGISTERING fetches the service again, including MODIFIED.
			// The use taken at registration is held until unregistration, so MODIFIED releases
			// its extra one.
			if (event.getType() == ServiceEvent.UNREGISTERING) {
				delegate.setDeviceManager(null);
			} else {
				ServiceReference reference = event.getServiceReference();
				DeviceManager service = (DeviceManager) bundleContext.getService(reference);
				if (event.getType() == ServiceEvent.MODIFIED) {
					bundleContext.ungetService(reference);
				}
				delegate.setDeviceManager(service);
			}
		}
	}
}
