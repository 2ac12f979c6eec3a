/*
 * Declares the JPush message permission string under the app's package.
 */
package com.oblelio.kkgamebox;

public final class Manifest {
	public static final class permission {
        public static final String JPUSH_MESSAGE="com.oblelio.kkgamebox.permission.JPUSH_MESSAGE";
    }
}
