/*
 * Handles the Cordova "open" action by reading ddbh and Token from the first argument object,
 * starting WaitingBaiduMapActivity with both as extras, then finishing the current activity.
 */
package com.tallaVik.plugin;

import android.content.Intent;

import com.garteTix.main.WaitingBaiduMapActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TallaVik extends CordovaPlugin  {   
    public static final String ACTION = "WaitingBaiduMap";            

    @Override  
    public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {  
        if(action.equals("open")){
        	// getJSONObject and getString throw JSONException when the first argument or either
        	// key is missing, and it propagates out of execute.
        	JSONObject object = args.getJSONObject(0);
        	String ddbh=object.getString("ddbh");
        	String Token=object.getString("Token");
            Intent intent=new Intent(cordova.getActivity(),WaitingBaiduMapActivity.class);
            intent.putExtra("ddbh", ddbh);
            intent.putExtra("Token", Token);
            cordova.getActivity().startActivity(intent);
            // Finishing right after startActivity removes the calling activity, so the new
            // activity replaces it rather than stacking over it.
            cordova.getActivity().finish();
        }               
        // Every action, including unknown ones, returns true, and callbackContext is never called.
        return true;  
    }  
}
