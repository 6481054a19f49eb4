/*
 * Parcelable holder for a score type, a total score and a list of ReviewUserScoreItem entries, so
 * the set can pass between Android components. writeToParcel and the Parcel constructor must keep
 * the same field order, and CREATOR connects the two.
 */
package com.jallatro.template.model.init;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallatro.template.model.score.ReviewUserScoreItem;

import java.util.List;

public class InitDataQ implements Parcelable
{

    /**
     * 评分类型
     */
    public int scoreType = 0;
    
    /**
     * 总分
     */
    public double totalScore = 0;
    
    /**
     * 总分明细项
     */
    public List<ReviewUserScoreItem> reviewItems;

    public InitDataQ()
    {
        
    }

    protected InitDataQ(Parcel in)
    {
        scoreType = in.readInt();
        totalScore = in.readDouble();
        // writeTypedList writes a null list as a null marker, and it comes back here as null, not
        // as an empty list.
        reviewItems = in.createTypedArrayList(ReviewUserScoreItem.CREATOR);
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(scoreType);
        dest.writeDouble(totalScore);
        dest.writeTypedList(reviewItems);
    }
    
    public static final Creator<InitDataQ> CREATOR = new Creator<InitDataQ>()
    {
        public InitDataQ createFromParcel(Parcel source)
        {
            return new InitDataQ(source);
        }
        
        public InitDataQ[] newArray(int size)
        {
            return new InitDataQ[size];
        }
    };
}
