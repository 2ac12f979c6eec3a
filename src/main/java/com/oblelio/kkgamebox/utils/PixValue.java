/*
 * Converts dip values to whole pixels using the system display density, e.g. 10.5 dip at density
 * 2.0 gives 21.
 */
package com.oblelio.kkgamebox.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 单位换算工具枚举
 */
public enum PixValue {
	/*
	 * dip 像素单位
	 */
	dip{

		@Override
		public int valueOf(float value) {
			return Math.round(value * m.density);
		}
		
	};
	
    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
    
    public abstract int valueOf(float value);
}
