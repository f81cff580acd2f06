/*
 * Groups numeric application IDs as constants; AppID.PC is 11.
 */
package com.norrilio.core.api;

public class BaseEnum {

	public static class AppID {
		public static final int PC = 11;
	}
}
