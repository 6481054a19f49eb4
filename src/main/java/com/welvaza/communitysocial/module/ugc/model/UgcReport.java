package com.welvaza.communitysocial.module.ugc.model;

public class UgcReport {
	public String informantId;
	public String informantNickname;
	public String byReportedId;
	public String byReportedNickname;
	public String byReportedContId;
	public String byReportedContTypeCode;
	public String byReportedContDetails;
	public String byReportedContImages;
}
