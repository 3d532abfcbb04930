/*
 * Holds the custom permission name the app uses for GCM messages.
 */
package com.galvano.shining;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.galvano.shining.permission.C2D_MESSAGE";
	}
}
