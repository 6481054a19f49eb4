/*
 * Parcelable wrapper around a list of UserScoreItem entries. writeToParcel writes only that list,
 * and the Parcel constructor rebuilds it through UserScoreItem.CREATOR.
 */
package com.jallatro.template.model.init;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallatro.template.model.score.UserScoreItem;

import java.util.List;

public class InitDataR implements Parcelable
{

    /**
     * 评分明细统计传递数据
     */
    public List<UserScoreItem> userScores;

    public InitDataR()
    {
        
    }

    protected InitDataR(Parcel in)
    {
        // Restores null if the written list was null. Each element is rebuilt by UserScoreItem's
        // own Parcel constructor.
        userScores = in.createTypedArrayList(UserScoreItem.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(userScores);
    }
    
    public static final Creator<InitDataR> CREATOR = new Creator<InitDataR>()
    {
        public InitDataR createFromParcel(Parcel source)
        {
            return new InitDataR(source);
        }
        
        public InitDataR[] newArray(int size)
        {
            return new InitDataR[size];
        }
    };
}
