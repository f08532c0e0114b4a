package com.motorola.funlight;

/**
 * Stand-in for one light region of the phone's Motorola FunLight API; no light is driven.
 */
public class Region
{
	public void setColor(int color)
	{
	}

	public void getControl()
	{
	}
}
