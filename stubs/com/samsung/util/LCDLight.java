package com.samsung.util;

/**
 * Stand-in for the phone's Samsung LCDLight, which only the device has; no light is driven.
 */
public class LCDLight
{
	public static void on(int duration)
	{
	}

	public static void off()
	{
	}
}
