/*
 * Constants shared by Validator's brightness threshold and TestActivity's sync-end result code.
 */
package com.elnovex.samaranchfoundation.upload;

public class ShareValue
{
	public static final double V_AVERAGE_THRE = 0.3;

	public static final int RESULT_SYNC_END = 10010;
}
