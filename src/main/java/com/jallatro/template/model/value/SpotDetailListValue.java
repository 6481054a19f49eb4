/*
 * Serializes a list of inspection details into a JSON array of objects holding id, status and
 * message. No display text is provided: toDisplayText returns null.
 */
package com.jallatro.template.model.value;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallatro.template.model.init.InspectDetail;

public class SpotDetailListValue implements JsonValue,DisplayableValue {

	public ArrayList<InspectDetail> spotDetails;

	@Override
	public String toJson() {

		JSONArray jitems = new JSONArray();

		// A null or empty list yields the text of an empty JSON array.
		if(spotDetails != null && spotDetails.size() > 0){

			for(InspectDetail item : spotDetails){
				JSONObject jitem = new JSONObject();

				try {
					jitem.put("spotDetailId", item.spotDetailId);
					// Status is inverted: an enabled detail is written as "0" and a disabled one
					// as "1".
					jitem.put("status", item.enabled?"0" : "1");
					jitem.put("message",item.remark);
					jitems.put(jitem);
				} catch (JSONException e) {
					// If one item fails, it is left out and the remaining items are still written.
					e.printStackTrace();
				}
			}
		}

		return jitems.toString();
	}

	@Override
	public String toDisplayText() {
		return null;
	}

}
