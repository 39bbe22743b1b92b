/*
 * A plain holder of device facts as strings, all null until set. latitude and longitude match the
 * pair that LocationUtils.getLocation returns.
 */
package com.dataeye.model;

public class DeviceInfo {
	public String deviceId;
	public String mac;
	public String secondMac;
	public String osVersion;
	public String model;
	public String brand;
	public String manufacturer;
	public String language;
	public String country;
	public String resolution;
	public String networkType;
	public String timezone;
	public String carrier;
	public String latitude;
	public String longitude;
}
