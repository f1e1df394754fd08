/*
 * Delete form carrying a whole RoleSetData, with no members of its own.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class RoleSetDeleteDataForm extends RoleSetData implements DataForm {

}
