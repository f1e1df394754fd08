/*
 * Form variant of CrudServerNodeData that adds a slide count and a list of site names, exposing
 * the names only through a read-only view.
 */
package com.quatetix.mscope.ehpclient.data.servernode;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.List;

public class CrudServerNodeDataForm extends CrudServerNodeData implements DataForm {
	private long slideCount;
	private List<String> siteNames;

	public long getSlideCount() {
		return slideCount;
	}

	public void setSlideCount(long slideCount) {
		this.slideCount = slideCount;
	}

	/**
	 * Returns a read-only view, or an empty list until setSiteNames runs.
	 */
	public List<String> getSiteNames() {
		return CollectionUtil.getSafeUnmodifiableList(siteNames);
	}

	public void setSiteNames(List<String> siteNames) {
		// Keeps the caller's list reference itself, so later changes to that list appear through
		// getSiteNames.
		this.siteNames = siteNames;
	}

}
