/*
 * Pairs a QuizModel with a list of TopicItem values.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.util.ArrayList;

/**
 * Description:问卷详情
 */
public class QuizDetail
{
    public QuizModel quiz;
    public ArrayList<TopicItem> topics;
}
