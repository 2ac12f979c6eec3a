/*
 * Records itself in a static field on creation so other code can reach the app instance, and
 * offers the same key-to-file string cache as DiskCache, writing to "cache_<prefix>.data" in
 * internal storage, where prefix is the key before the first "sign".
 */
package com.oblelio.utils.httpclient;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EntranceApplication extends Application{
	 private static EntranceApplication mApplication;
	 public static synchronized EntranceApplication getInstance() {
	        return mApplication;
	    }
	 @Override
	    public void onCreate() {
	    	super.onCreate();
	    	// getInstance returns null until this assignment runs in onCreate.
	    	mApplication=this;
	    }
		/**
		 * 
		 * 功能描述：缓存到应用程序目录下
		 * @param key
		 * @param value
		 */
       public void setDiskCache(String key,String value) throws IOException{
    	   FileOutputStream fos=null;
    	   try {
    		   String[] keys=key.split("sign");
    		    // MODE_PRIVATE overwrites an existing file, so each call replaces the cached value
    		    // rather than appending.
    		    fos=openFileOutput("cache_"+keys[0]+".data", Context.MODE_PRIVATE);
			   fos.write(value.getBytes());
			    fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos!=null) {
					 try {
						 fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
    	 
    	 
       }
       /**
		 * 
		 * 功能描述：从应用程序目录中获取缓存内容
		 * @param key
		 * @return String
		 */
    	 public String getDiskCache(String key){
    		 String value=null; 
    		 String []keys = key.split("sign");
    		 String filedir=getApplicationContext().getFilesDir().getAbsolutePath() + "/";
    		 File file= new File(filedir+"cache_"+keys[0]+".data");
    		  if (!file.exists()) {
    			 return null; 
    		}else {
    			FileInputStream fis=null;
				try {
					fis=openFileInput("cache_"+keys[0]+".data");
				     byte[] data = new byte[fis.available()];
					    fis.read(data); 
					    // Bytes are decoded with the platform default charset, matching getBytes()
					    // in setDiskCache.
					    String str = new String(data);
					    value=str;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (fis!=null) {
						try {
								fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
    		}
			// Null here means the file was missing or reading threw, so callers should treat null
			// as no cached value.
			return value; 
    		 
    		 
    	}
       
	

}
