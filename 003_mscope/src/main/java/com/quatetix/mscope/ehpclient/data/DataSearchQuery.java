package com.quatetix.mscope.ehpclient.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilizado para deglosar la sintaxis lógica de un query en TEXT-MODE. Posee
 * colección de items
 * 
 */
public class DataSearchQuery {
	// variables
	private boolean all = true;
	/**
	 * all starts true and the item list starts empty. The list is null only if setQueryItems(null)
	 * is called.
	 */
	private List<DataSearchQueryItem> queryItems = new ArrayList<>();

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public List<DataSearchQueryItem> getQueryItems() {
		return queryItems;
	}

	public void setQueryItems(List<DataSearchQueryItem> queryItems) {
		this.queryItems = queryItems;
	}

	@Override
	public String toString() {
		// Each item is printed through its own toString.
		return "DataSearchQuery{" + "all=" + all + ", queryItems=" + queryItems
				+ '}';
	}

}
