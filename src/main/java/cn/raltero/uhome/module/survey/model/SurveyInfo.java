/*
 * Holds one survey as the 16001 list returns it. SurveyManager fills every field from the JSON key
 * of the same name; a missing key gives 0 or an empty string.
 */
package cn.raltero.uhome.module.survey.model;

import java.io.Serializable;

/**
 * 问卷调查: a survey of the community. type 0 is a survey, 3 a vote; finished 1 once the user has
 * answered it; status 1 where its results may be seen, as showResult 1 once answered.
 */
public class SurveyInfo implements Serializable {
	public int id;
	public String title;
	public String startTime;
	public String endTime;
	public int type;
	public int status;
	public int showResult;
	public int finished;
}
