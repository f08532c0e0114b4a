package com.motorola.funlight;

/**
 * Stand-in for the phone's Motorola FunLight API, which only the device has: it hands out light
 * regions so that DeviceDetector and BacklightTask run; no light is driven.
 */
public class FunLight
{
	public static Region getRegion(int id)
	{
		return new Region();
	}

	public static void releaseControl()
	{
	}
}
