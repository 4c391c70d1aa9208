/*
 * Boots a Felix framework on a temporary storage directory, with the system bundle exporting every
 * package of the jar that holds com.evvato.duet.core.master.DeviceMgr. It then installs the
 * SnakeYAML and commons-lang jars and the bundle jar, and starts and stops that bundle. Starting
 * must write generic-display.yml into the descriptor directory, remove the stale.yml seeded
 * beforehand and register DeviceManager and DeviceScannerService from that bundle. Stopping must
 * unregister both, with no SEVERE record logged at any point. The finally block stops the
 * framework and detaches the root-logger handler whether or not an assertion failed.
 */
package com.evvato.netlinx.devicedescriptor.engine.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvato.duet.core.master.DeviceMgr;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.service.DeviceScannerService;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.felix.framework.FrameworkFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.yaml.snakeyaml.Yaml;

/**
 * Installs the built bundle in a real Felix framework, with the stand-ins exported by the system
 * bundle as the master would, and starts and stops it.
 */
class ActivatorIT {
	/**
	 * An absolute path on the local file system, created if absent, so the run needs write access
	 * there.
	 */
	private static final Path DESCRIPTORS = Paths.get("/user/RMS/device-descriptors");

	@Test
	void startCopiesDescriptorsAndRegistersBothServicesAndStopIsClean(@TempDir Path cache) throws Exception {
		List<LogRecord> errors = new ArrayList<>();
		Handler errorHandler = new Handler() {
			public void publish(LogRecord record) {
				// Only records at SEVERE or above are kept, so warnings and info lines do not fail
				// the check at the end.
				if (record.getLevel().intValue() >= Level.SEVERE.intValue()) errors.add(record);
			}
			public void flush() {}
			public void close() {}
		};
		// Attached to the root logger, so records from any java.util.logging logger that propagate
		// to the root are caught.
		Logger.getLogger("").addHandler(errorHandler);
		Framework framework = new FrameworkFactory().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, cache.toString(),
				Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, stubPackages()));
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			// Installed but not started; they only have to resolve when the bundle under test
			// starts and imports from them.
			context.installBundle(location(Yaml.class));
			context.installBundle(location(StringUtils.class));
			// The build must set the bundle.jar system property; without it new File(null) throws
			// NullPointerException before anything starts.
			Bundle bundle = context.installBundle(new File(System.getProperty("bundle.jar")).toURI().toString());
			Files.createDirectories(DESCRIPTORS);
			// Seeded before start, so the assertion after start shows that starting removes a
			// descriptor it did not ship.
			Files.writeString(DESCRIPTORS.resolve("stale.yml"), "devices: []");

			bundle.start();

			assertTrue(Files.exists(DESCRIPTORS.resolve("generic-display.yml")));
			assertFalse(Files.exists(DESCRIPTORS.resolve("stale.yml")));
			// All references: the test's own DeviceManager class is not the one the bundle registered.
			ServiceReference<?>[] references = context.getAllServiceReferences(DeviceManager.class.getName(), null);
			assertEquals(bundle, references[0].getBundle());
			assertEquals(bundle, context.getAllServiceReferences(DeviceScannerService.class.getName(), null)[0].getBundle());

			bundle.stop();

			// OSGi returns null, not an empty array, when no service matches.
			assertNull(context.getAllServiceReferences(DeviceManager.class.getName(), null));
			assertNull(context.getAllServiceReferences(DeviceScannerService.class.getName(), null));
			// Comparing with List.of() prints any collected records when it fails.
			assertEquals(List.of(), errors);
		} finally {
			framework.stop();
			// Waits at most 10000 ms for the framework to finish stopping.
			framework.waitForStop(10000);
			Logger.getLogger("").removeHandler(errorHandler);
		}
	}

	private static String location(Class<?> type) throws Exception {
		// The URI of the jar or directory the class was loaded from, which installBundle takes as
		// a location.
		return type.getProtectionDomain().getCodeSource().getLocation().toURI().toString();
	}

	/**
	 * The packages of the stand-ins jar, which the system bundle exports in place of the master.
	 */
	private static String stubPackages() throws Exception {
		// The code source must be a jar file, because JarFile cannot open a classes directory.
		try (JarFile stubs = new JarFile(new File(DeviceMgr.class.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
			// Each class entry's directory becomes a package name, for example
			// com/evvato/duet/core/master/DeviceMgr.class gives com.evvato.duet.core.master;
			// distinct drops the repeats before joining with commas.
			return stubs.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class"))
					.map(name -> name.substring(0, name.lastIndexOf('/')).replace('/', '.'))
					.distinct().collect(Collectors.joining(","));
		}
	}
}
