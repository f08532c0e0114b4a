package com.samsung.util;

/**
 * Stand-in for the phone's Samsung LCDLight: it records whether the screen light is on.
 */
public class LCDLight
{
	private static boolean on = true;

	public static void on(int duration)
	{
		on = true;
	}

	public static void off()
	{
		on = false;
	}
}
