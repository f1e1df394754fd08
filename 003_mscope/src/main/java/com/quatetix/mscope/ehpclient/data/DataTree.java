package com.quatetix.mscope.ehpclient.data;

import java.util.List;

/**
 * This is a Data Tree structure that holds a data node and its child trees
 *
 */
public class DataTree<D> {

	private D data;
	private List<DataTree<D>> childDatas;

	public DataTree() {
	}

	/**
	 * Keeps the given list as passed. A tree from the no-argument constructor has null data and
	 * null children until the setters run.
	 */
	public DataTree(D data, List<DataTree<D>> childDatas) {
		this.data = data;
		this.childDatas = childDatas;
	}

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}

	public List<DataTree<D>> getChildDatas() {
		return childDatas;
	}

	public void setChildDatas(List<DataTree<D>> childDataTrees) {
		this.childDatas = childDataTrees;
	}
}
