/*
 * Converts a list of file records into a JSON array with one object per file, holding name, path,
 * size and type, in list order. A null or empty list yields an empty string rather than an empty
 * array.
 */
package com.jallatro.template.model.value;

import com.jallatro.template.model.other.FileInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListValue implements JsonValue
{
	public ArrayList<FileInfo> files;
	
	public FileListValue()
	{
		
	}
	
	public FileListValue(ArrayList<FileInfo> files)
	{
		this.files = files;
	}
	
	@Override
	public String toJson() {
		if(files != null && files.size() > 0)
		{
			try {
				JSONArray array = new JSONArray();
				JSONObject object;
				for(FileInfo file : files)
				{
					object = new JSONObject();
					object.put("fileName", file.fileName);
					object.put("filePath", file.filePath);
					// Size is sent as decimal text, so 2048 becomes "2048".
					object.put("fileSize", Long.toString(file.fileSize));
					object.put("fileType", file.fileType);
					array.put(object);
				}
				return array.toString();
			} catch (JSONException e) {
				// After logging, control falls through to the final return, so a failure also
				// yields an empty string.
				e.printStackTrace();
			}
		}
		return "";
	}
}
