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
	 * Read-only view; it throws if sites was never set.
	 */
	public List<SiteData> getSites() {
		return Collections.unmodifiableList(sites);
	}

	public void setSites(List<SiteData> sites) {
		this.sites = sites;
	}
}
