/*
 * Holds a user's scoring summary: deal class and flag, totals and a list of ScoreItem details. It
 * is built from JSON or a Parcel and carried inside InitDataR. The JSON constructor turns each
 * object in "scoreItem" into a ScoreItem through that class's JSON constructor, then may append
 * one extra item from an "other" object. The Parcel write and read orders must stay aligned, with
 * the list last.
 */
package com.jallatro.template.model.score;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserScoreItem implements Parcelable
{

    /**
     * 参评对象
     */
    public int dealClass;

    /**
     * 处理标记
     */
    public int dealFlag;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户Name
     */
    public String userName;

    /**
     * 合计分数
     */
    public double totalScore = 0;

    /**
     * 总项数
     */
    public int totalItem = 0;

    /**
     * 评分明细
     */
    public List<ScoreItem> scoreItems;

    public UserScoreItem()
    {

    }
    
    public UserScoreItem(JSONObject json)
    {
        if(json == null)
        {
            return;
        }
        
        dealClass = json.optInt("dealClass");
        dealFlag = json.optInt("dealFlag");
        userId = json.optString("userId");
        userName = json.optString("userName");
        totalScore = json.optDouble("totalScore");
        totalItem = json.optInt("totalItem");
        
        // The list is set before the array is read, so for any non-null JSON it is never null,
        // even with no items.
        scoreItems = new ArrayList<ScoreItem>();
        
        JSONArray array = json.optJSONArray("scoreItem");
        if(array != null && array.length() > 0)
        {
            scoreItems = new ArrayList<ScoreItem>();
            for(int i=0; i<array.length();i++)
            {
                JSONObject item = array.optJSONObject(i);
                if(item != null)
                {
                    ScoreItem scoreItem = new ScoreItem(item);
                    scoreItems.add(scoreItem);
                }
            }
        }
        
        // The "other" object becomes an item with itemType 1 and useCount 1, so ScoreItem ordering
        // places it after the regular items.
        JSONObject other = json.optJSONObject("other");
        if(other != null)
        {
            ScoreItem otherItem = new ScoreItem();
            
            otherItem.useCount = 1;
            otherItem.itemType = 1;
            otherItem.scoreName = other.optString("msg");
            // A missing or non-numeric score is NaN, and a missing msg gives an empty string. For
            // example, {"msg":"","score":2} is kept, while {} is dropped.
            otherItem.score = other.optDouble("score");
            // Only add the extra item when it carries a score or a message
            if(Double.isNaN(otherItem.score) && TextUtils.isEmpty(otherItem.scoreName))
            {
                
            }else
            {
                scoreItems.add(otherItem);
            }
            
        }
    }

    protected UserScoreItem(Parcel in)
    {
        dealClass = in.readInt();
        dealFlag = in.readInt();
        userId = in.readString();
        userName = in.readString();
        totalScore = in.readDouble();
        totalItem = in.readInt();
        // A list written as null is restored as null, so this path can yield a null list where the
        // JSON path cannot.
        scoreItems = in.createTypedArrayList(ScoreItem.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(dealClass);
        dest.writeInt(dealFlag);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeDouble(totalScore);
        dest.writeInt(totalItem);
        dest.writeTypedList(scoreItems);
    }

    public static final Creator<UserScoreItem> CREATOR = new Creator<UserScoreItem>()
    {
        public UserScoreItem createFromParcel(Parcel source)
        {
            return new UserScoreItem(source);
        }

        public UserScoreItem[] newArray(int size)
        {
            return new UserScoreItem[size];
        }
    };
}
