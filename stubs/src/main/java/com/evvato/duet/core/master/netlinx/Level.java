package com.evvato.duet.core.master.netlinx;

/**
 * Stand-in for the master's level value.
 */
public class Level {
	private double val;

	public double getVal() {
		return val;
	}

	public void setVal(double val) {
		this.val = val;
	}
}
