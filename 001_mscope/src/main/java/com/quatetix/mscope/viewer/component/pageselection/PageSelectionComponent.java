/*
 * Adds a home button to the application that switches to the welcome page.
 * installIntoApplicationContext builds an ApplicationInstallation, and that installation registers
 * one button whose action changes the page through the shared PageChangeController instance.
 */
package com.quatetix.mscope.viewer.component.pageselection;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.ApplicationOnlyInstallation;
import com.quatetix.mscope.viewer.component.Component;
import com.quatetix.mscope.viewer.context.application.impl.PageChangeController;

public class PageSelectionComponent extends AbstractComponent {

    /**
     * HOME is the only value, so this component defines exactly one action.
     */
    protected enum PageSelectionAction {
        HOME;
    }

    private final static EnumActionIdentifierNoParam<PageSelectionAction> HOME_ACTION = new EnumActionIdentifierNoParamImpl<>(
            PageSelectionAction.HOME);

    /**
     * The same string is returned as the component identifier and used as the key for the button
     * registered in the installation constructor, which ties the two together.
     */
    public static final String COMPONENT_IDENTIFIER = "localviewerhome";

    @Override
    public ApplicationInstallation installIntoApplicationContext(
            final ApplicationContext applicationContext) {
        // Each call creates a fresh installation, so each application context gets its own action
        // instance and button registration.
        return new ApplicationInstallation(applicationContext, this);
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    public static class ApplicationInstallation extends ApplicationOnlyInstallation {

        /**
         * Invoking the action runs instantiate, which performs the page change immediately inside
         * that call.
         */
        private final SimpleActionNGNoParam<PageSelectionAction> localViewerHomeAction = d(
                new SimpleActionNGNoParam<>(
                        HOME_ACTION,
                        new ActionExecutionNoParam() {
                            @Override
                            public ActionExecutionInstance instantiate(final String applicationModeIdentifier) {

                                // change the page
                                PageChangeController.getInstance().changePage("WelcomePage");

                                // No execution instance is handed back; all of the work has
                                // already happened in the changePage call above.
                                return null;
                            }
                        }));

        public ApplicationInstallation(final ApplicationContext applicationContext, final Component component) {
            super(component);
            // Field initializers run after super(component) and before this line, so
            // localViewerHomeAction is already built when it is passed to addButton.
            u(applicationContext.addButton(COMPONENT_IDENTIFIER, localViewerHomeAction));
        }

    }
}
