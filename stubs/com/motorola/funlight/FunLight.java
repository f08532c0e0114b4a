package com.motorola.funlight;

/**
 * Stand-in for the phone's Motorola FunLight API, which only the device has. It keeps the
 * regions so that the calls made by DeviceDetector and BacklightTask compile and run; no light
 * is driven.
 */
public class FunLight
{
	private static final Region[] regions = new Region[8];

	public static Region getRegion(int id)
	{
		if (regions[id] == null)
			regions[id] = new Region();
		return regions[id];
	}

	public static void releaseControl()
	{
		for (int i = 0; i < regions.length; i++)
			if (regions[i] != null)
				regions[i].controlled = false;
	}
}
