package com.oblelio.kkgamebox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveWorker {
	
	/**
	 * The result is false when an IOException stops the write. mSDCardPath must end
	 * with a separator, since the shared path is built by plain concatenation.
	 */
	public static boolean saveBitmap2SDcard(Context context, Bitmap bitmap,String mSDCardPath,String pathName, String gameName, String shareBtnName){
         File file = new File(mSDCardPath, pathName);  
         CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
         try {
        	 customProgressDialog.show();
			 // The app folder does not exist before anything was saved there.
			 file.getParentFile().mkdirs();
			 file.createNewFile();  
			 FileOutputStream out = new FileOutputStream(file);  
			 // JPEG at quality 40 keeps the shared file small.
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);  
			 out.flush();  
			 out.close();
			 AppTools.shareImage(context,String.format(context.getResources().getString(R.string.share_detailsgame_message),gameName,shareBtnName),mSDCardPath+pathName);
			 customProgressDialog.dismiss();
		} catch (IOException e) {
			e.printStackTrace();
			customProgressDialog.dismiss();
			return false;
		}     
        return true;  
	}
	
	public static Bitmap getBitmapFromSDcard(String mSDCardPath,String pathName, int width, int heigth){
		 String path = mSDCardPath+pathName;
		 BitmapFactory.Options opt = new BitmapFactory.Options();
		 opt.outWidth = width;
		 opt.outHeight = heigth;
		
		// Decodes the whole file at full size; the result is null if it cannot be decoded.
		Bitmap bit = BitmapFactory.decodeFile(path);
		
		return bit;
	}

}
