package com.evvato.rms.client.platform;

/**
 * Stand-in for the client library's platform configuration; the bundle only names the type.
 */
public class PlatformConfiguration {
}
