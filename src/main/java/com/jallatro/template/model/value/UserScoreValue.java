/*
 * Builds a scoring payload for a set of users, each with their own score items, and shows the
 * combined score. toJson writes one object per user with that user's totals, a scoreItem array of
 * regular items and a single other object. It then adds overall totals. Those totals come from the
 * two private sum methods, which add up each user's own totals on every call.
 */
package com.jallatro.template.model.value;

import com.jallatro.template.model.score.ScoreItem;
import com.jallatro.template.model.score.UserScoreItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserScoreValue implements JsonValue, DisplayableValue
{
    public double totalScore = 0d;
    public int totalItem = 0;
    public ArrayList<UserScoreItem> userScores;
    
    @Override
    public String toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            JSONArray array = new JSONArray();
            
            // 遍历用户
            if (userScores != null && userScores.size() > 0)
            {
                // Every numeric field is sent as text: dealClass 3 becomes "3" and totalScore 4
                // becomes "4.0".
                for (UserScoreItem userItem : userScores)
                {
                    JSONObject userScore = new JSONObject();
                    userScore.put("userId", userItem.userId);
                    userScore.put("userName", userItem.userName);
                    userScore.put("dealClass", Integer.toString(userItem.dealClass));
                    userScore.put("dealFlag", Integer.toString(userItem.dealFlag));
                    userScore.put("totalScore", Double.toString(userItem.totalScore));
                    userScore.put("totalItem", Integer.toString(userItem.totalItem));
                    
                    JSONArray scoreArray = new JSONArray();
                    // One other object per user collects the non-regular score item.
                    JSONObject others = new JSONObject();
                    if (userItem.scoreItems != null && userItem.scoreItems.size() > 0)
                    {
                        // 遍历该用户的计分项
                        for (ScoreItem scoreItem : userItem.scoreItems)
                        {
                            JSONObject obj = new JSONObject();
                            // itemType 0 items are regular scoring rows added to scoreArray; any
                            // other itemType writes its name and score into the shared others
                            // object.
                            if(scoreItem.itemType==0){
                                // A scoreDetailId that is zero or negative is sent as "0".
                                if(scoreItem.scoreDetailId>0){
                                    obj.put("scoreDetailId", Integer.toString(scoreItem.scoreDetailId));
                                }else{
                                    obj.put("scoreDetailId", "0");
                                }
                                obj.put("serviceScoreId", scoreItem.serviceScoreId);
                                obj.put("score", Double.toString(scoreItem.score));
                                obj.put("scoreName", scoreItem.scoreName);
                                obj.put("unit", scoreItem.unit);
                                obj.put("useCount", Double.toString(scoreItem.useCount));
                                obj.put("scoreDesc", scoreItem.scoreDesc);
                                obj.put("remark", scoreItem.remark);
                                obj.put("unitType", Integer.toString(scoreItem.unitType));
                                obj.put("scoreNameDetail", scoreItem.scoreNameDetail);
                                scoreArray.put(obj);
                            }else{
                                // With several non-regular items, each overwrites the previous msg
                                // and score, so only the last one is sent.
                                others.put("msg", scoreItem.scoreName);
                                others.put("score", Double.toString(scoreItem.score));
                            }
                           
                        }
                    }
                    userScore.put("scoreItem", scoreArray);
                    
                    // A user without a non-regular item still gets an other object, with an empty
                    // msg and score.
                    if(others.length()<=0){
                        others.put("msg", "");
                        others.put("score", "");
                    }
                    userScore.put("other", others);
                    
                    array.put(userScore);
                }
            }

            // Overall totals are recomputed from the users, so an empty or null list sends 0.0 and
            // 0 with an empty userScores array.
            json.put("totalScore", Double.toString(sumTotalScore()));
            json.put("totalItem", Integer.toString(sumTotalItem()));
            json.put("userScores", array);
            return json.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Null is returned only after a JSONException.
        return null;
    }

    private double sumTotalScore()
    {
        // This local has the same name as the field but leaves the field untouched.
        double totalScore = 0d;
        if (userScores != null && userScores.size() > 0)
        {
            for (UserScoreItem userItem : userScores)
            {
                totalScore += userItem.totalScore;
            }
        }

        return totalScore;
    }

    private int sumTotalItem()
    {
        int totalItem = 0;
        if (userScores != null && userScores.size() > 0)
        {
            for (UserScoreItem userItem : userScores)
            {
                totalItem += userItem.totalItem;
            }
        }

        return totalItem;
    }

    @Override
    public String toDisplayText()
    {
        if (userScores != null && userScores.size() > 0)
        {
            int totalItem = sumTotalItem();
            // A total item count of zero or less hides the score, even when user scores are
            // non-zero.
            if (totalItem > 0)
            {
                double totalScore = sumTotalScore();
                // Rounds to one decimal place, so user totals of 12.0 and 3.5 give "15.5 分".
                return String.format("%.1f", totalScore) + " 分";
            }
            else
            {
                return "";
            }
        }
        return "";
    }
}
