package com.evvato.rms.client.netlinx.platform.util;

import com.evvato.duet.core.master.SystemConfig;
import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.ExtendedAddress;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the client library's NetLinx helpers.
 */
public class NetLinxUtil {

	public static int[] getDps(DPS dps) {
		return new int[] {dps.getDevice(), dps.getPort(), dps.getSystem()};
	}

	/**
	 * "device:port:system" of a {device, port, system} array.
	 */
	public static String getDpsString(int[] dps) {
		return dps[0] + ":" + dps[1] + ":" + dps[2];
	}

	/**
	 * "device:port:system", with system 0 given as the local system's number.
	 */
	public static String getDpsLocalString(DPS dps) {
		int system = dps.getSystem() == 0 ? SystemConfig.getLocalSystemNum() : dps.getSystem();
		return dps.getDevice() + ":" + dps.getPort() + ":" + system;
	}

	/**
	 * The text without the NUL padding and white space around it; null gives "".
	 */
	public static String trimString(String text) {
		return text == null ? "" : text.replace('\0', ' ').trim();
	}

	public static String convertByteArrayToString(byte[] bytes) {
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	/**
	 * An IPv4 type (2, 5, 6, 18, 22, 23, 24) gives the dotted address of its first four bytes;
	 * any other gives the bytes in hex, separated by colons.
	 */
	public static String formatExtendedAddress(ExtendedAddress address) throws UnknownHostException {
		switch (address.addrType) {
			case 2: case 5: case 6: case 18: case 22: case 23: case 24:
				return InetAddress.getByAddress(Arrays.copyOf(address.addr, 4)).getHostAddress();
			default:
				StringBuilder hex = new StringBuilder();
				for (byte b : address.addr) {
					hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
				}
				return hex.toString();
		}
	}

	/**
	 * Splits the parameters at commas; a parameter in double quotes may hold commas, and loses its
	 * quotes.
	 */
	public static ArrayList<String> unescapeParameters(String parameters) {
		ArrayList<String> result = new ArrayList<>();
		StringBuilder parameter = new StringBuilder();
		boolean quoted = false;
		for (char c : parameters.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				result.add(parameter.toString());
				parameter.setLength(0);
			} else {
				parameter.append(c);
			}
		}
		result.add(parameter.toString());
		return result;
	}
}
