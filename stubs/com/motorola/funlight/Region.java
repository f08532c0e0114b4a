package com.motorola.funlight;

/**
 * Stand-in for one light region of the phone's Motorola FunLight API: it holds its colour and
 * whether the MIDlet has control of it.
 */
public class Region
{
	int color = 0;
	boolean controlled = false;

	public int setColor(int color)
	{
		this.color = color;
		return 0;
	}

	public int getControl()
	{
		controlled = true;
		return 0;
	}
}
