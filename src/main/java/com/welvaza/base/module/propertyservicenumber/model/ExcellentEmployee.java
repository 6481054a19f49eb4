/*
 * Holds one award-winning employee record read from a server JSON object, together with a list of
 * extra label/value pairs parsed from a JSON array that is stored as text in the ext1 field.
 */
package com.welvaza.base.module.propertyservicenumber.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcellentEmployee {

	public String employeeId, name, photoUrl, job, prizeName, prizeDesc;
	public ArrayList<Map<String, String>> extras = new ArrayList<Map<String,String>>();
	
	public static ExcellentEmployee fromJson(JSONObject json) {
		ExcellentEmployee o = new ExcellentEmployee();
		o.employeeId = json.optString("excellentEmpeeId");
		o.name = json.optString("empeeName");
		o.photoUrl = json.optString("empeePhoto");
		o.job = json.optString("empeeJob");
		o.prizeName = json.optString("prizeName");
		o.prizeDesc = json.optString("prizeDesc");
		
		try {
			// ext1 holds array text rather than a nested array, so it is parsed on its own. If the
			// text is absent or is not valid array text, the JSONException is caught below: extras
			// stays empty and the other fields are still returned.
			JSONArray array = new JSONArray(json.optString("ext1"));
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					Map<String, String> m = new HashMap<String, String>();
					m.put("name", array.optJSONObject(i).optString("name", ""));
					m.put("val", array.optJSONObject(i).optString("val", ""));
					o.extras.add(m);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return o;
	}
}
