/*
 * Holds one link in a page list: its page number, the URL that reaches it and whether it is the
 * selected page; all three are fixed at construction.
 */
package com.quatetix.mscope.ehpclient.utilities;

public class PagingReference {

	private int page;
	private String url;
	private boolean selected;
	
	public PagingReference(int page, String url, boolean selected) {
		super();
		this.page = page;
		this.url = url;
		this.selected = selected;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

}
