/*
 * Typed list of ProjectData built entirely on BaseDataList.
 */
package com.quatetix.mscope.ehpclient.data.project;

import com.quatetix.mscope.ehpclient.data.BaseDataList;

@SuppressWarnings("serial")
public class ProjectDataList extends BaseDataList<ProjectData> {

}
