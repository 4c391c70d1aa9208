package com.evvato.rms.client.osgi;

/**
 * Stand-in for the client library's OSGi helpers.
 */
public class OSGiUtil {
	/**
	 * An LDAP filter that matches the services registered under the class's name.
	 */
	public static String getFilter(Class<?> serviceClass) {
		return "(objectClass=" + serviceClass.getName() + ")";
	}
}
