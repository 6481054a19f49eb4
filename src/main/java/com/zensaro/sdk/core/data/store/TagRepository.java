package com.zensaro.sdk.core.data.store;

import com.zensaro.sdk.model.entity.TagInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag ids each lock of kind 2 is to be given, by lock id, saved in the SDK's settings. A lock
 * with an empty entry has its black list cleared at the next connection.
 */
public final class TagRepository
{
    private static TagRepository instance;

    private final Map<Integer, Map<Integer, TagInfo>> tagsByDevice = new HashMap<>();

    public static synchronized TagRepository get()
    {
        if (instance == null)
        {
            instance = new TagRepository();
            instance.load();
        }
        return instance;
    }

    public synchronized Map<Integer, TagInfo> getTagsByDevice(int devId)
    {
        return tagsByDevice.get(devId);
    }

    public synchronized void addTag(TagInfo tagInfo)
    {
        clearDevice(tagInfo.devId);
        tagsByDevice.get(tagInfo.devId).put(tagInfo.tagId, tagInfo);
    }

    public synchronized void addTags(int devId, List<Integer> tagIds)
    {
        for (Integer tagId : tagIds)
        {
            TagInfo tagInfo = new TagInfo();
            tagInfo.devId = devId;
            tagInfo.tagId = tagId;
            addTag(tagInfo);
        }
    }

    /** Drops the lock's entry. */
    public synchronized void removeDevice(int devId)
    {
        tagsByDevice.remove(devId);
    }

    /** Gives the lock an entry (empty if it had none). */
    public synchronized void clearDevice(int devId)
    {
        if (!tagsByDevice.containsKey(devId)) tagsByDevice.put(devId, new LinkedHashMap<Integer, TagInfo>());
    }

    public synchronized void save()
    {
        JSONObject json = new JSONObject();
        try
        {
            for (Map.Entry<Integer, Map<Integer, TagInfo>> entry : tagsByDevice.entrySet())
            {
                json.put(String.valueOf(entry.getKey()), new JSONArray(entry.getValue().keySet()));
            }
        }
        catch (JSONException e)
        {
            return;
        }
        Config.load();
        Config.putString("tags", json.toString());
    }

    private void load()
    {
        Config.load();
        String saved = Config.getString("tags");
        if (saved == null) return;
        try
        {
            JSONObject json = new JSONObject(saved);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                int devId = Integer.parseInt(key);
                clearDevice(devId);
                JSONArray ids = json.getJSONArray(key);
                for (int i = 0; i < ids.length(); i++)
                {
                    TagInfo tagInfo = new TagInfo();
                    tagInfo.devId = devId;
                    tagInfo.tagId = ids.getInt(i);
                    addTag(tagInfo);
                }
            }
        }
        catch (JSONException ignored)
        {
        }
    }
}
