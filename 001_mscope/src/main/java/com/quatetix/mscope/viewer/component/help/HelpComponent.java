/*
 * Installs a help window that the user can toggle from a button or with F1, and passes a hide
 * action to the window. The view, the toggle action, the hide action and the button's visibility
 * state provider are all built on one shared window model. The help language comes from the basic
 * configuration, reduced to the part before any hyphen and defaulting to English.
 */
package com.quatetix.mscope.viewer.component.help;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParamImpl;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.HideHideableAction;
import com.quatetix.mscope.commonviewer.common.view.ToggleHideableVisibilityAction;
import com.quatetix.mscope.commonviewer.common.view.VisibilityStateProvider;
import com.quatetix.mscope.commonviewer.common.view.windows.SimpleWindowModel;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.ApplicationOnlyInstallation;
import com.quatetix.mscope.viewer.component.Component;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Shows help.
 *
 */
public class HelpComponent extends AbstractComponent {
    /**
     * Used as the window id and the button id, and returned as this component's identifier.
     */
    public static final String COMPONENT_IDENTIFIER = "help";

    /**
     * Its two constants exist only to give the toggle and hide action identifiers distinct values.
     */
    private enum HelpAction {
        TOGGLE,
        HIDE
    }

    private static final EnumActionIdentifierNoParam<HelpAction> TOGGLE_HELP_ACTION =
            new EnumActionIdentifierNoParamImpl<HelpAction>(HelpAction.TOGGLE);

    private static final EnumActionIdentifierNoParam<HelpAction> HIDE_HELP_ACTION =
            new EnumActionIdentifierNoParamImpl<HelpAction>(HelpAction.HIDE);

    @Override
    public ApplicationOnlyInstallation installIntoApplicationContext(ApplicationContext applicationContext) {
        return new ApplicationInstallation(applicationContext, this);
    }

    @Override
    public String getComponentIdentifier() {
        return COMPONENT_IDENTIFIER;
    }

    public static class ApplicationInstallation extends ApplicationOnlyInstallation {
        /**
         * Field initializers run before the constructor body, so this model already exists when
         * the view and actions below are built from it.
         */
        private final WindowModel helpViewModel = d(new SimpleWindowModel(TranslationUtil.getMessage("view.help.title")));
        private final HelpView helpView;
        private final ToggleHideableVisibilityAction<HelpAction> toggleHelpAction;

        public ApplicationInstallation(ApplicationContext applicationContext, Component component) {
            super(component);

            // The language is resolved once, here; HelpView loads its page only while it is being
            // built.
            helpView = d(new HelpView(getLang(applicationContext)));
            toggleHelpAction = d(new ToggleHideableVisibilityAction<HelpAction>(TOGGLE_HELP_ACTION, helpViewModel));
            u(applicationContext.installWindow(HelpComponent.COMPONENT_IDENTIFIER, helpView, helpViewModel,
                    d(new HideHideableAction<HelpAction>(HIDE_HELP_ACTION, helpViewModel))));
            // F1 with no modifier keys fires the same toggle action instance as the button.
            u(applicationContext.addKeyboardShortcut(
                    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), toggleHelpAction));
            // The button's state comes from a VisibilityStateProvider on the same model that the
            // toggle action changes.
            u(applicationContext.addButton(HelpComponent.COMPONENT_IDENTIFIER, toggleHelpAction,
                    d(new VisibilityStateProvider(helpViewModel))));
        }
    }

    /**
     * An empty configured value gives "en"; otherwise only the text before the first hyphen is
     * kept. For example "pt-BR" gives "pt", and "de" stays "de".
     */
    private static String getLang(ApplicationContext applicationContext) {
        String lang = applicationContext.getBasicConfiguration().getLang();
        if (StringUtils.isEmpty(lang)) {
            lang = "en";
        } else if (lang.contains("-")) {
            lang = lang.substring(0, lang.indexOf("-"));
        }
        return lang;
    }
}
