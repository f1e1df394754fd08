/*
 * Form view of a site that adds link information, with a case count and a user flag, and the list
 * of selectable media server nodes. The copying constructor builds it from a SiteDataInput, taking
 * only the fields that fit the site's local or remote kind.
 */
package com.quatetix.mscope.ehpclient.data.site;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.List;

public class SiteDataForm extends SiteData implements DataForm {

	private int caseLinkedCount;
	private boolean linkedToUsers;
	private List<MscMediaServer> mediaServerNodes;

	public SiteDataForm() {
	}

	/**
	 * Id, name, code, type and master flag are always copied. A local site also copies its LIS
	 * configuration name and media server node id, while a remote site copies url, username and
	 * password instead; the fields of the other kind stay at their defaults.
	 */
	public SiteDataForm(SiteDataInput siteDataInput) {
		setId(siteDataInput.getId());
		setName(siteDataInput.getName());
		setCode(siteDataInput.getCode());
		setType(siteDataInput.getType());
		if (siteDataInput.isLocal()) {
			setLisConfigurationName(siteDataInput.getLisConfigurationName());
			setMediaServerNodeId(siteDataInput.getMediaServerNodeId());
		} else {
			setUrl(siteDataInput.getUrl());
			setUsername(siteDataInput.getUsername());
			setPassword(siteDataInput.getPassword());
		}
		setMaster(siteDataInput.isMaster());
	}

	/**
	 * Derived from the count, so 3 gives true while 0 or any negative count gives false.
	 */
	public boolean isLinkedToCases() {
		return caseLinkedCount > 0;
	}

	/**
	 * The argument is discarded; isLinkedToCases follows setCaseLinkedCount alone.
	 */
	public void setLinkedToCases(boolean linkedToCases) {
	}

	public int getCaseLinkedCount() {
		return caseLinkedCount;
	}

	public void setCaseLinkedCount(int caseLinkedCount) {
		this.caseLinkedCount = caseLinkedCount;
	}

	public boolean isLinkedToUsers() {
		return linkedToUsers;
	}

	public void setLinkedToUsers(boolean linkedToUsers) {
		this.linkedToUsers = linkedToUsers;
	}

	/**
	 * An empty list until setMediaServerNodes runs.
	 */
	public List<MscMediaServer> getMediaServerNodes() {
		return CollectionUtil.getSafeUnmodifiableList(mediaServerNodes);
	}

	public void setMediaServerNodes(List<MscMediaServer> mediaServerNodes) {
		this.mediaServerNodes = mediaServerNodes;
	}

	/**
	 * Plain id and name pair for one media server node offered by the form.
	 */
	public static class MscMediaServer {
		private int id;
		private String name;

		public MscMediaServer() {
		}

		public MscMediaServer(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
