package com.evvato.rms.client.osgi;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Stand-in for the client library's service registrar: registers a service under its
 * interface's name in the given bundle context.
 */
public class OSGiServiceWrapperRegistrar {
	private final BundleContext bundleContext;

	public OSGiServiceWrapperRegistrar(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	public ServiceRegistration<?> registerService(Class<?> serviceClass, Object service) {
		return bundleContext.registerService(serviceClass.getName(), service, null);
	}
}
