/*
 * Form for a schedule's summary: the schedule id, publication and message text, attachments and a
 * list of publication types to choose from. It implements AttachmentAble through getAttachments,
 * and its accessors override declarations in TestScheduleSummaryDataInput or the interfaces.
 */
package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentAble;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentData;

import java.util.ArrayList;
import java.util.List;

public class TestScheduleSummaryDataForm extends TestScheduleSummaryDataInput implements DataForm, AttachmentAble{
	private Integer testScheduleId;
	private String publication;
	private String message;
	/**
	 * Starts as an empty list, but publicationTypes below has no initializer and stays null until
	 * set.
	 */
	private List<AttachmentData> attachments = new ArrayList<AttachmentData>();
	private List<DataReference> publicationTypes;
	
	@Override
	public Integer getId() {
		return null;
	}

	@Override
	public Integer getTestScheduleId() {
		return testScheduleId;
	}

	@Override
	public void setTestScheduleId(Integer testScheduleId) {
		this.testScheduleId = testScheduleId;
	}

	@Override
	public String getPublication() {
		return publication;
	}

	@Override
	public void setPublication(String publication) {
		this.publication = publication;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
		
	}

	@Override
	public List<AttachmentData> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<AttachmentData> attachments) {
		this.attachments = attachments;
	}

	public List<DataReference> getPublicationTypes() {
		return publicationTypes;
	}

	public void setPublicationTypes(List<DataReference> publicationTypes) {
		this.publicationTypes = publicationTypes;
	}
	
}
