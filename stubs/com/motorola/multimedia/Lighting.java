package com.motorola.multimedia;

/**
 * Stand-in for the phone's Motorola Lighting class, which only the device has; no light is driven.
 */
public class Lighting
{
	public static void backlightOn()
	{
	}

	public static void backlightOff()
	{
	}
}
