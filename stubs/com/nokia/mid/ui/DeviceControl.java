package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia DeviceControl, which only the device has; no light is driven.
 */
public class DeviceControl
{
	public static void setLights(int num, int level)
	{
	}
}
