/*
 * Holds process-wide network flags and a blocking GET helper that turns a response body into a
 * JSONObject. LogUtils reads the static IS_DEBUG flag on every log call, so setDebug switches
 * logging at once. The OnSuccessHandler and OnFailureHandler overloads have empty bodies, so they
 * do nothing unless a subclass overrides them.
 */
package com.peldaren.utils.httpcline;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ObleLioNetWork {
	
	public static boolean IS_REALTIME_DATA = false;//是否是实时数据
	public static boolean IS_DEBUG = false;
	
	protected int _id = 0;
	
	public static void setReltime(boolean isReltime){
		ObleLioNetWork.IS_REALTIME_DATA = isReltime;
	}
	
	public static void setDebug(boolean isdebug){
		ObleLioNetWork.IS_DEBUG = isdebug;
	}
	
	public void OnSuccessHandler(List<?> list)
	{
		
	}
	
	public void OnSuccessHandler(Object object)
	{
		
	}
	
	public void OnSuccessHandler(boolean flag)
	{
		
	}
	
	public void OnFailureHandler(String Msg) 
	{
		
	}
	
	public void OnFailureHandler(int Code)
	{
		
	}
	
	public void OnFailureHandler(int Code,String Msg)
	{
		
	}
	
	/**
	 * This blocks until the whole body is read, so Android does not allow it on the main thread.
	 * It returns null on any exception, such as an unreachable host or a body that is not a JSON
	 * object.
	 */
	public JSONObject netGet(String httpstr){  
		
		JSONObject jsonObject = null;  
        // Each call makes a new client and shuts it down in finally, so no connection carries over
        // between calls.
        HttpClient client = new DefaultHttpClient();    
        try {            
            HttpGet myget = new HttpGet(httpstr);       
            StringBuilder builder = new StringBuilder();  
            HttpResponse response = client.execute(myget);  
            BufferedReader reader = new BufferedReader(  
                    new InputStreamReader(response.getEntity().getContent()));  
            // Lines are joined with no separator, so line breaks in the body are dropped before
            // parsing.
            for (String s = reader.readLine(); s != null; s = reader.readLine()){  
                builder.append(s);    
            }  
            reader.close();
            jsonObject = new JSONObject(builder.toString());  
        } catch (Exception e) {  
            Log.d(getClass().getName(), " get error");  
            e.printStackTrace();  
        } finally {
            // Releases the connection whether the call succeeded or not.
            client.getConnectionManager().shutdown();
        }  
  
        return jsonObject;  
  
    }  

}
