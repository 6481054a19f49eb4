/*
 * Read-only holder of a notice's six strings. The getters expose them, and only the
 * package-private set writes them, so code outside the package gets filled instances from
 * NoticeDetailsParser and cannot change them.
 */
package com.welvaza.base.module.owner.model;

/** A notice's details: its text and picture, and the record or post it tells of. */
public class WinnerRecordParser {
	private String title;
	private String content;
	private String imageUrl;
	private String status;
	private String recordId;
	private String relatedId;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getStatus() {
		return status;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getRelatedId() {
		return relatedId;
	}

	/**
	 * Writes all six values at once; NoticeDetailsParser calls it with its arguments in exactly
	 * this order.
	 */
	void set(String title, String content, String imageUrl, String status, String recordId, String relatedId) {
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		this.status = status;
		this.recordId = recordId;
		this.relatedId = relatedId;
	}
}
