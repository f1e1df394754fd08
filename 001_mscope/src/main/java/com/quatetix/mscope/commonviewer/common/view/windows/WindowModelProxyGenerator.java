/*
 * Supplies new WindowModelProxy instances, and NO_WINDOW_MODEL as the value a proxy shows when it
 * has no model.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.commonviewer.common.ProxyGenerator;

public class WindowModelProxyGenerator implements ProxyGenerator<WindowModel, WindowModelProxy> {
	@Override
    public WindowModelProxy generateProxy() {
        return new WindowModelProxy();
    }

    @Override
    public WindowModel getDefaultValue() {
        return WindowModel.NO_WINDOW_MODEL;
    }
}
