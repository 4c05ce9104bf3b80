/*
 * Holds a profile's name, version, IGGID and string key-value extras. It serializes them as one
 * JSON object with the keys name, iggid, version and extra, where extra is a nested object built
 * from the map.
 */
package com.syvitia.sdk.account.transfer;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountTransferRegistrationProfile {

	private String name;
	private int version;
	private String iggId;
	private HashMap<String, String> extra;
	
	public String toJSONString() {
		
		//m_transfer_data  The custom data and information are in the JSON format. The definition is as follows:
        //name Name.
        //version Version number.
        //iggid IGGID.
        //extra Key-value data.
		
		
		String jsonString = null;
		try {
			JSONObject extraJson = new JSONObject();
			
			// A null map still yields an empty nested "extra" object, so the key is always
			// written.
			if(extra!=null){
				Iterator<String> it = extra.keySet().iterator();
				while(it.hasNext()){
					String key = it.next();
					extraJson.put(key, extra.get(key));
				}
			}
			
			JSONObject json = new JSONObject();
			// org.json drops a key whose value is null, so a null name or IGGID leaves that key
			// out of the output.
			json.put("name", name);
			json.put("iggid", iggId);
            json.put("version", version);
            json.put("extra", extraJson);
            
            // Logs the whole serialized profile at error level each time this method runs.
            Log.e("IGGAccountTransferRegistrationProfile", json.toString());
            
            jsonString = json.toString();
			
		} catch (JSONException e) {
			// On failure the exception is printed and not rethrown, so the method returns null.
			e.printStackTrace();
		}
		
		return jsonString;
	}

	public String getIGGId() {
		return iggId;
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	public HashMap getExtra() {
		return extra;
	}

	public void setIGGId(String iggId) {
		this.iggId = iggId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Takes a raw map. toJSONString reads its keys and values as strings.
	 */
	public void setExtra(HashMap extra) {
		this.extra = extra;
	}

}
