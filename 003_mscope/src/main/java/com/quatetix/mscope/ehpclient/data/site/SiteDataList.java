package com.quatetix.mscope.ehpclient.data.site;

import com.quatetix.mscope.common.util.CollectionUtil;

import java.util.List;

public class SiteDataList {

	private List<SiteData> sites;

	public SiteDataList() {
	}

	public SiteDataList(List<SiteData> sites) {
		this.sites = sites;
	}

	/**
	 * Read-only view; an empty list if sites was never set.
	 */
	public List<SiteData> getSites() {
		return CollectionUtil.getSafeUnmodifiableList(sites);
	}

	public void setSites(List<SiteData> sites) {
		this.sites = sites;
	}
}
