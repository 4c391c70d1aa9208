/*
 * Refreshes the descriptor files and runs the device manager and device scanner for the lifetime
 * of the bundle. start works in a fixed order. The old files are deleted first, then the bundle's
 * YAML descriptors are copied in, and only then is each service started and published, so no
 * published service runs before the copy has finished. stop halts the two services in turn, each
 * in its own try block.
 */
package com.evvato.netlinx.devicedescriptor.engine.osgi;

import com.evvato.netlinx.devicedescriptor.engine.descriptor.DescriptorFactory;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.service.DeviceScannerService;
import com.evvato.netlinx.devicedescriptor.engine.device.discovery.service.impl.DeviceScannerServiceImpl;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.DeviceManager;
import com.evvato.netlinx.devicedescriptor.engine.devicemanager.impl.nx.DeviceManagerNxImpl;
import com.evvato.rms.client.logging.Log;
import com.evvato.rms.client.logging.Logger;
import com.evvato.rms.client.osgi.OSGiServiceWrapperRegistrar;

import java.net.URL;
import java.util.Enumeration;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Bundle entry point. It refreshes the descriptor files on disk, then starts the device manager
 * and the device scanner and publishes them as the DeviceManager and DeviceScannerService services.
 */
public class Activator implements BundleActivator {
    private Logger logger = Log.getLogger(getClass().getName());
    /**
     * Deletes and copies the descriptor files in the configuration directory; it is used only
     * during start.
     */
    private DescriptorFactory descriptorFactory = new DescriptorFactory();

    private BundleContext bundleContext;
    private DeviceManagerNxImpl deviceManager;
    private DeviceScannerServiceImpl deviceScannerService;
    /**
     * Built in start from the bundle context, and both services this bundle publishes are
     * registered through it.
     */
    private OSGiServiceWrapperRegistrar osgiServiceWrapperRegistrar;

    @Override
    public void start(BundleContext bundleContext) throws Exception {

        logger.trace("RMS Device Descriptor Engine Activator starting...");
        this.bundleContext = bundleContext;

        osgiServiceWrapperRegistrar = new OSGiServiceWrapperRegistrar(this.bundleContext);

        // Delete existing Files to make sure the user version matches any bundle changes made on reload/restart.
        descriptorFactory.setConfigurationDirectory("/user/RMS");
        // Deleting before copying means the directory ends up holding what the bundle ships rather
        // than a mix of old and new descriptors.
        descriptorFactory.deleteFiles();
        // Searches the bundle recursively for files matching *.yml under device-descriptors; the
        // OSGi API returns null rather than an empty enumeration when nothing matches.
        Enumeration<URL> entries = bundleContext.getBundle().findEntries("device-descriptors", "*.yml", true);
        descriptorFactory.copyFiles(entries);

        deviceManager = new DeviceManagerNxImpl();
        // Each service is started before it is registered, so a consumer that picks it up from the
        // registry gets a running instance.
        deviceManager.start();
        osgiServiceWrapperRegistrar.registerService(DeviceManager.class, deviceManager);
        deviceScannerService = new DeviceScannerServiceImpl();
        deviceScannerService.start();
        osgiServiceWrapperRegistrar.registerService(DeviceScannerService.class, deviceScannerService);

        logger.trace("RMS Device Descriptor Engine Activator started.");
    }

    @Override
    public void stop(BundleContext context) {
        logger.trace("RMS Device Descriptor Engine Activator stopping...");

        // Each stop sits in its own try block, so an exception from the device manager is logged
        // and the scanner is still stopped.
        try {
            deviceManager.stop();
        } catch (Exception e) {
            logger.error(e);
        }
        try {
            deviceScannerService.stop();
        } catch (Exception e) {
            logger.error(e);
        }

        logger.trace("RMS Device Descriptor Engine Activator stopped.");
    }
}
