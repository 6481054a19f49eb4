package com.welvaza.communitysocial.module.ugc.model;

import java.io.Serializable;

/** What a report names: who reports, whose post and which one (the report screen's "extra_data1"). */
public class UgcReport implements Serializable {
	public String informantId;
	public String informantNickname;
	public String byReportedId;
	public String byReportedNickname;
	public String byReportedContId;
	public String byReportedContTypeCode;
	public String byReportedContDetails;
	public String byReportedContImages;
}
