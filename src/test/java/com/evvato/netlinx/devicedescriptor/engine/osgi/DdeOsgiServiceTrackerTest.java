/*
 * Checks that DdeOsgiServiceTracker tells its delegate the current DeviceManager service. The
 * delegate should get the instance registered at start, then null when it leaves, then its
 * replacement, then null around stop. A bare Felix framework with no bundles is used, and both
 * DeviceManagerNxImpl instances are registered straight on the system bundle context. The test
 * also checks that DdeServiceTracker.allServicesAvailable follows whether a DeviceManager is
 * registered.
 */
package com.evvato.netlinx.devicedescriptor.engine.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManager;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.impl.nx.DeviceManagerNxImpl;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;

class DdeOsgiServiceTrackerTest {

	@Test
	void delegateFollowsTheDeviceManagerServiceFromStartToStop(@TempDir Path cache) throws Exception {
		Framework framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, cache.toString()));
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			DeviceManager first = new DeviceManagerNxImpl();
			DeviceManager second = new DeviceManagerNxImpl();
			// Registered before the tracker starts, so the first expected call carries an instance
			// that already existed.
			ServiceRegistration<?> firstRegistration = context.registerService(DeviceManager.class, first, null);
			List<DeviceManager> told = new ArrayList<>();
			DdeOsgiServiceTracker tracker = new DdeOsgiServiceTracker();

			tracker.start(context, new DdeOsgiServiceTrackerDelegate() {
				@Override
				public void setDeviceManager(DeviceManager service) {
					told.add(service);
				}
			});
			firstRegistration.unregister();
			// A new DdeServiceTracker each time reads the registry as it is now, expected false
			// with no DeviceManager registered.
			assertFalse(new DdeServiceTracker(context).allServicesAvailable());
			ServiceRegistration<?> secondRegistration = context.registerService(DeviceManager.class, second, null);
			assertTrue(new DdeServiceTracker(context).allServicesAvailable());
			// After stop, one more null is expected whether it comes from stop or from the
			// unregister that follows, and nothing after it.
			tracker.stop(context);
			secondRegistration.unregister();

			assertEquals(Arrays.asList(first, null, second, null), told);
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
