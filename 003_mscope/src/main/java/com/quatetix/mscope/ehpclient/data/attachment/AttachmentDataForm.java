/*
 * Extends AttachmentData with an optional DataReference, which is null when the no-argument
 * constructor is used.
 */
package com.quatetix.mscope.ehpclient.data.attachment;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class AttachmentDataForm extends AttachmentData implements DataForm
{

	private DataReference dataReference;

	public AttachmentDataForm() {
	}

	public AttachmentDataForm(DataReference data) {
		this.dataReference = data;
	}

	public DataReference getDataReference() {
		return dataReference;
	}

	public void setDataReference(DataReference dataReference) {
		this.dataReference = dataReference;
	}

	/**
	 * Adds each attachment in order, which compiles only because AttachmentData is an
	 * AttachmentDataInput; an empty list gives an empty list, and a null list throws
	 * NullPointerException.
	 */
	public static List<AttachmentDataInput> toAttachmentDataInputs(List<AttachmentData> attachmentDatas) {
		List<AttachmentDataInput> dataInputs = new ArrayList<AttachmentDataInput>();
		for (AttachmentData attachmentData : attachmentDatas) {
			dataInputs.add(attachmentData);
		}
		return dataInputs;
	}
}
