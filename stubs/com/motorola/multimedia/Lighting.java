package com.motorola.multimedia;

/**
 * Stand-in for the phone's Motorola Lighting class: it only records whether the backlight was
 * last switched on or off.
 */
public class Lighting
{
	private static boolean on = true;

	public static void backlightOn()
	{
		on = true;
	}

	public static void backlightOff()
	{
		on = false;
	}
}
