/*
 * Holds one reviewer's score entry: who dealt with it, the totals, the linked score order and a
 * list of ScoreItem details. The JSON constructor builds each ScoreItem inline from the
 * "scoreItem" array instead of calling ScoreItem's JSON constructor. As a result, unitType and
 * scoreNameDetail stay unset here. The object travels inside InitDataQ through a Parcel, with
 * write and read order kept in step.
 */
package com.jallatro.template.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewUserScoreItem implements Parcelable
{
    public int dealClass;
    
    /**
     * 操作人ID
     */
    public String userId;
    
    /**
     * 操作人Name
     */
    public String userName;
    
    public double totalScore=0;
    
    /**
     * 总项
     */
    public int totalItem = 0;
    
    /**
     * 关联评分单Id
     */
    public String scoreOrderId;
    
    public List<ScoreItem> scoreItems;

    public ReviewUserScoreItem()
    {
        
    }
    
    public ReviewUserScoreItem(JSONObject json)
    {
        if(json == null)
        {
            return;
        }
        
        dealClass = json.optInt("dealClass");
        userId = json.optString("userId");
        userName = json.optString("userName");
        // optDouble returns NaN when totalScore is absent or non-numeric, which replaces the
        // field's 0 default.
        totalScore = json.optDouble("totalScore");
        totalItem = json.optInt("totalItem");
        
        scoreOrderId = json.optString("scoreOrderId");
        
        // The array key is the singular "scoreItem". If it is missing or empty, scoreItems stays
        // null, not an empty list.
        JSONArray array = json.optJSONArray("scoreItem");
        if(array != null && array.length() > 0)
        {
            scoreItems = new ArrayList<ScoreItem>();
            for(int i=0; i<array.length();i++)
            {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped, so the list can be shorter than the array.
                if(item != null)
                {
                    ScoreItem scoreItem = new ScoreItem();
                    scoreItem.scoreDetailId = item.optInt("scoreDetailId");
                    scoreItem.serviceScoreId = item.optString("serviceScoreId");
                    scoreItem.scoreType = item.optString("scoreType");
                    scoreItem.catalogName = item.optString("catalogName");
                    scoreItem.scoreName = item.optString("scoreName");
                    scoreItem.unit = item.optString("unit");
                    scoreItem.score = item.optDouble("score");
                    // Unlike ScoreItem's JSON constructor, this does not default a missing
                    // useCount to 0. The NaN from optDouble is cast to a float NaN.
                    scoreItem.useCount = (float)item.optDouble("useCount");
                    scoreItem.scoreDesc = item.optString("scoreDesc");
                    scoreItem.remark = item.optString("remark");
                    // An absent revScore or revUseCount also becomes NaN, as does an absent score.
                    scoreItem.revScore = item.optDouble("revScore");
                    scoreItem.revUseCount = item.optDouble("revUseCount");
                    
                    scoreItems.add(scoreItem);
                }
            }
        }
    }

    protected ReviewUserScoreItem(Parcel in)
    {
        dealClass = in.readInt();
        userId = in.readString();
        userName = in.readString();
        totalScore = in.readDouble();
        totalItem = in.readInt();
        scoreOrderId = in.readString();
        // This must be the last read, to match writeTypedList being last in writeToParcel. A list
        // written as null comes back null.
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
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeDouble(totalScore);
        dest.writeInt(totalItem);
        dest.writeString(scoreOrderId);
        dest.writeTypedList(scoreItems);
    }
    
    public static final Creator<ReviewUserScoreItem> CREATOR = new Creator<ReviewUserScoreItem>()
    {
        public ReviewUserScoreItem createFromParcel(Parcel source)
        {
            return new ReviewUserScoreItem(source);
        }
        
        public ReviewUserScoreItem[] newArray(int size)
        {
            return new ReviewUserScoreItem[size];
        }
    };
}
