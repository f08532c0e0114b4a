package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia DeviceControl: it records the level last asked of each light.
 */
public class DeviceControl
{
	private static final int[] levels = new int[8];

	public static void setLights(int num, int level)
	{
		levels[num] = level;
	}
}
