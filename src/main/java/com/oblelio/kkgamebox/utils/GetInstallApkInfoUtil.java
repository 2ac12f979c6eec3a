/*
 * Checks whether a package is installed and, when it is, draws its icon into a bitmap and writes
 * its version into the given views. getApkInfo calls hasInstallApk first and then queries the
 * PackageManager again for the package info and icon.
 */
package com.oblelio.kkgamebox.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class GetInstallApkInfoUtil {
	
	
	
	/**
	 * 是否安装本app
	 * @param PackageName
	 * @throws Resources.NotFoundException
	 */
	public static boolean hasInstallApk(Context context,String PackageName) throws Resources.NotFoundException{
		// An empty name or NameNotFoundException gives false; any other failure is rethrown as
		// Resources.NotFoundException. GET_UNINSTALLED_PACKAGES also matches packages removed
		// while their data was kept.
		if(TextUtils.isEmpty(PackageName)){
			return false;
		}else{
			PackageManager mPm = context.getPackageManager();
			try {  
				mPm.getPackageInfo(PackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			}catch (PackageManager.NameNotFoundException e) {  
				return false;
		    }catch(Exception e){
		    	throw new Resources.NotFoundException();
		    }
		}
		return true;
	}
	
	
	/**
	 * 获取apk信息
	 * @param packagename
	 * @throws Resources.NotFoundException
	 */
	public static void getApkInfo(Context context,String packagename,ImageView iconImageView,TextView nameTextView,TextView veriosnTextView,TextView sizeTextView) {
		if(hasInstallApk(context, packagename)){
			PackageManager mPm = context.getPackageManager();
			PackageInfo pkgInfo=null; 
			try {  
				pkgInfo= mPm.getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
			    Drawable iconDrawable = mPm.getApplicationIcon(packagename);  
			    int width = iconDrawable.getIntrinsicWidth();  
			    int height = iconDrawable.getIntrinsicHeight();  
			    // The icon is drawn at its intrinsic size. ARGB_8888 keeps transparency for
			    // non-opaque icons, and the 16-bit RGB_565 config is used for opaque ones.
			    Bitmap bitmap = Bitmap.createBitmap(width, height, iconDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);  
			    Canvas canvas = new Canvas(bitmap);  
			    iconDrawable.setBounds(0, 0, width, height);  
			    iconDrawable.draw(canvas);
			    iconImageView.setImageBitmap(bitmap);
			    veriosnTextView.setText("V."+pkgInfo.versionName);
			}catch(Exception e){
				// Only a failure before pkgInfo is loaded becomes Resources.NotFoundException; a
				// later failure is swallowed, leaving the views set so far as they are.
				if(pkgInfo==null){
					throw new Resources.NotFoundException();
				}
			}
		}
	}
	
}
