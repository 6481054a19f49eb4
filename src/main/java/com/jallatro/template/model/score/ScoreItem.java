/*
 * Holds one score detail line with names, unit, score, usage count and review values. It is built
 * from JSON or a Parcel and sorted by itemType. Comparison puts itemType 0 before 1, so the extra
 * item that UserScoreItem appends with itemType 1 sorts after the regular items. The Parcel format
 * starts with itemType and ends with scoreDetailId, and writeToParcel and the Parcel constructor
 * must keep that exact order.
 */
package com.jallatro.template.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ScoreItem implements Parcelable, Comparable
{

    /**
     * 评分明细ID
     */
    public int scoreDetailId;

    /**
     * 事项ID
     */
    public String serviceScoreId;

    /**
     * 评分事项名
     */
    public String scoreName;

    /**
     * 单位类型
     */
    public int unitType;

    /**
     * 评分单位
     */
    public String unit;

    public String scoreNameDetail;//评分备注

    /**
     * 单项分数
     */
    public double score = 0;

    public float useCount = 0;

    public String scoreType;//评分类型

    public String scoreDesc;//描述

    public String remark;//备注
    
    public String catalogName;//科目名
    
    public int itemType;//类型，1：其他

    public double revUseCount = 0;

    public double revScore;

    public ScoreItem()
    {

    }
    
    public ScoreItem(JSONObject json)
    {
        if(json == null)
        {
            return;
        }
        
        // itemType is not read from JSON, so items built here stay at 0. Absent string keys become
        // empty strings.
        serviceScoreId = json.optString("serviceScoreId");
        scoreName = json.optString("scoreName");
        unit = json.optString("unit");
        unitType = json.optInt("unitType");
        // score, revUseCount and revScore become NaN when their keys are absent or non-numeric,
        // which overrides the 0 initializers.
        score = json.optDouble("score");
        scoreDesc = json.optString("scoreDesc");
        remark = json.optString("remark");
        scoreNameDetail = json.optString("scoreNameDetail");
        // The has() check means a missing useCount gives 0 instead of NaN. A present non-numeric
        // value still gives NaN.
        if(json.has("useCount"))
        {
            useCount = (float)json.optDouble("useCount");
        }else
        {
            useCount = 0;
        }
        scoreType = json.optString("scoreType");
        catalogName = json.optString("catalogName");
        
        
        revUseCount = json.optDouble("revUseCount");
        
        revScore = json.optDouble("revScore");
        
        scoreDetailId = json.optInt("scoreDetailId");
    }
    
    /**
     * 比较排序规则
     */
    public int compareItemType(ScoreItem another)
    {
        // Sorts ascending by itemType: 0 against 1 returns -1, so regular items come first.
        return itemType - another.itemType;
    }

    @Override
    public int compareTo(Object arg0)
    {

        // Takes a raw Object, so any argument that isn't a ScoreItem throws ClassCastException.
        return compareItemType((ScoreItem)arg0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This field order is the wire format, and the Parcel constructor reads the same sequence.
        // A new field must go in at the same place in both methods.
        dest.writeInt(itemType);
        dest.writeString(serviceScoreId);
        dest.writeString(scoreName);
        dest.writeString(unit);
        dest.writeInt(unitType);
        dest.writeDouble(score);
        dest.writeString(scoreDesc);
        dest.writeString(remark);
        dest.writeString(scoreNameDetail);
        dest.writeFloat(useCount);
        dest.writeString(scoreType);
        dest.writeString(catalogName);
        
        
        
        dest.writeDouble(revUseCount);
        
        dest.writeDouble(revScore);
        
        dest.writeInt(scoreDetailId);
    }

    protected ScoreItem(Parcel in)
    {
        itemType = in.readInt();
        serviceScoreId = in.readString();
        scoreName = in.readString();
        unit = in.readString();
        unitType = in.readInt();
        score = in.readDouble();
        scoreDesc = in.readString();
        remark = in.readString();
        scoreNameDetail = in.readString();
        useCount = in.readFloat();
        scoreType = in.readString();
        catalogName = in.readString();
        
        
        revUseCount = in.readDouble();
        
        revScore = in.readDouble();
        
        scoreDetailId = in.readInt();
    }

    public static final Creator<ScoreItem> CREATOR = new Creator<ScoreItem>()
    {
        public ScoreItem createFromParcel(Parcel source)
        {
            return new ScoreItem(source);
        }

        public ScoreItem[] newArray(int size)
        {
            return new ScoreItem[size];
        }
    };
}
