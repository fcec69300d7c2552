/*
 * A Cordova plugin that stores or clears six user fields in the private SharedPreferences file
 * "user" for JavaScript callers. saveUserdata writes only the non-empty fields from the first
 * argument and keeps earlier values for the rest, while clearUserdata overwrites all six keys with
 * empty strings. Neither action sends a result to the callback.
 */
package com.prinoro.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveData extends CordovaPlugin {

	public final static String ACTION="SaveData";
	/**
	 * Constructor.
	 */
	public SaveData() {
	}

    
    /**
     * Executes the request.
     *
     * @param action            The action to execute.
     * @param args              JSONArry of arguments for the plugin.
     * @param callbackContext   The callback id used when calling back into JavaScript.
     * @return                  Always true.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        
    
        
        if(action.equals("saveUserdata")){
        	JSONObject jb = args.getJSONObject(0);
        	// optString returns an empty string for a missing key, so absent fields are skipped
        	// below instead of throwing.
        	String Token = jb.optString("Token");
        	String khmc = jb.optString("khmc");
        	String khtx = jb.optString("khtx");
        	String khdj = jb.optString("khdj");
        	String smrz = jb.optString("smrz");
        	String sfrz = jb.optString("sfrz");
        	
        	SharedPreferences sp = cordova.getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = sp.edit();
        	
        	if(!khmc.isEmpty()){editor.putString("khmc", khmc);}
        	if(!Token.isEmpty()){editor.putString("Token", Token);}
        	if(!khtx.isEmpty()){editor.putString("khtx", khtx);}
        	if(!khdj.isEmpty()){editor.putString("khdj", khdj);}
        	if(!smrz.isEmpty()){editor.putString("smrz", smrz);}
        	if(!sfrz.isEmpty()){editor.putString("sfrz", sfrz);}
        	// commit writes synchronously on the calling thread, and its success flag is ignored.
        	editor.commit();
        }
        
        if(action.equals("clearUserdata")){
        	System.out.println("clearUserdate");
        	SharedPreferences sp = cordova.getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = sp.edit();
        	// The keys are kept with empty values rather than removed, so readers get "" instead
        	// of their own default.
        	editor.putString("Token", "");
        	editor.putString("khmc", "");
        	editor.putString("khtx", "");
        	editor.putString("khdj", "");
        	editor.putString("smrz", "");
        	editor.putString("sfrz", "");
        	
        	editor.commit();
        }
		// Returns true for any action string, including ones matched by neither branch.
		return true;
    }
}
