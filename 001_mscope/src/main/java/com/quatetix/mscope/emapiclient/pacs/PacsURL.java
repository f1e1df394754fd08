package com.quatetix.mscope.emapiclient.pacs;

import java.net.MalformedURLException;

public class PacsURL {

	private static final String PROTOCOL_PACS = "pacs";

	private PacsLocation remote;
	private PacsLocation local;
	private String request;

	public PacsURL(String url) throws MalformedURLException {
		String tmp = url;
		if (tmp.startsWith(PROTOCOL_PACS + ":")) {
			tmp = tmp.substring(PROTOCOL_PACS.length() + 1);
		}
		if (tmp.startsWith("//")) {
			tmp = tmp.substring(2);
		}
		
		String[] parts = tmp.split("/");
		String base;
		if (parts.length == 1) {
			base = parts[0];
		} else if (parts.length == 2) {
			base = parts[0];
			request = parts[1];
		} else {
			throw new MalformedURLException();
		}
		
		String[] locations = base.split("!");
		if (locations.length == 1) {
			remote = new PacsLocation(locations[0]);
			local = null;
		} else if (locations.length == 2) {
			remote = new PacsLocation(locations[0]);
			local = new PacsLocation(locations[1]);
		} else {
			throw new MalformedURLException();
		}
	}

	public String getProtocol() {
		return PROTOCOL_PACS;
	}

	public String getHost() {
		return remote.getHost();
	}

	public int getPort() {
		return remote.getPort();
	}
	
	public String getAETitle() {
		return remote.getAETitle();
	}

	public boolean hasLocal() {
		return local != null;
	}

	/**
	 * The local getters require hasLocal to be true, because local is null otherwise.
	 */
	public String getLocalHost() {
		return local.getHost();
	}

	public int getLocalPort() {
		return local.getPort();
	}
	
	public String getLocalAETitle() {
		return local.getAETitle();
	}

	/**
	 * Omits the local part when the URL had no '!', since local is null then. toString depends on
	 * this too.
	 */
	public String getRef() {
		return PROTOCOL_PACS + "://" + remote.toString() + (local != null ? "!" + local.toString() : "");
	}
	
	public String getQuery() {
		return request;
	}

	@Override
	public String toString() {
		return getRef();
	}

}
