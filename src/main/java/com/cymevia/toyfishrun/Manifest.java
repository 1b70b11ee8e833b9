package com.cymevia.toyfishrun;

public final class Manifest {

	/** 
	 * Permissions
	 */
	public static final class permission { 
		/**
		 * Prefixed with the app package so the permission name stays unique to this app.
		 */
		public static final String C2D_MESSAGE = "com.cymevia.toyfishrun.permission.C2D_MESSAGE"; 
	}
}
