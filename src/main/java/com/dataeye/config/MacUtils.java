/*
 * Lists the hardware address of each network interface that has one, written as lowercase hex
 * pairs joined by colons. Any exception is logged and returns the addresses gathered so far,
 * possibly none.
 */
package com.dataeye.config;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MacUtils {

	static List<String> getMacAddresses(Context context) {
		List<String> macs = new ArrayList<String>();
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = nif.getHardwareAddress();
				if (address == null || address.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : address) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// %02x treats the byte as unsigned, so -86 gives "aa".
					sb.append(String.format("%02x", b));
				}
				macs.add(sb.toString());
			}
		} catch (Exception e) {
			Logger.error("getMacAddresses", e);
		}
		return macs;
	}
}
