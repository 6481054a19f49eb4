/*
 * Id and title pair, listed under QuizDetail's topics field.
 */
package com.welvaza.communitysocial.module.ugc.model;

/**
 * Description: 发现话题tab对象类
 */
public class TopicItem
{
    public String id;
    public String title;
}
