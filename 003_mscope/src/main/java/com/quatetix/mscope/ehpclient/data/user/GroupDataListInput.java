/*
 * List input for groups that adds no fields or methods to the inherited list input.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

public class GroupDataListInput extends AbstractDataListInput {
}
