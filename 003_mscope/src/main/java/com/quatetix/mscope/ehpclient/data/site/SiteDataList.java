package com.quatetix.mscope.ehpclient.data.site;

import java.util.Collections;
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
		if (sites == null) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(sites);
	}

	public void setSites(List<SiteData> sites) {
		this.sites = sites;
	}
}
