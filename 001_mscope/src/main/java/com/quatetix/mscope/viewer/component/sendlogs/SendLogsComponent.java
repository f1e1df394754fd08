/*
 * Adds a send-logs button to the application. Installing the component builds an action bound to
 * SendLogsAction.SEND_LOGS_ACTION and adds it under the "sendlogs" button key. When the action
 * runs, it opens the send-logs dialog of the log sender that matches the Software value given at
 * construction.
 */
package com.quatetix.mscope.viewer.component.sendlogs;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.log.LogSender;
import com.quatetix.mscope.commonviewer.log.UploadToolLogSender;
import com.quatetix.mscope.commonviewer.log.ViewerLogSender;
import com.quatetix.mscope.viewer.common.basic.ApplicationContext;
import com.quatetix.mscope.viewer.component.AbstractComponent;
import com.quatetix.mscope.viewer.component.ApplicationInstallation;
import com.quatetix.mscope.viewer.component.ApplicationOnlyInstallation;
import com.quatetix.mscope.viewer.component.Component;

public class SendLogsComponent extends AbstractComponent
{
	public enum Software
	{
		VIEWER, UPLOAD_TOOL
	}

	public static final String COMPONENT_IDENTIFIER = "sendlogs";

	/**
	 * Fixed at construction; it decides which log sender singleton getLogSender returns.
	 */
	private final Software software;

	public SendLogsComponent(Software software)
	{
		this.software = software;
	}

	@Override
	public String getComponentIdentifier()
	{
		return COMPONENT_IDENTIFIER;
	}

	@Override
	public ApplicationInstallation installIntoApplicationContext(ApplicationContext applicationContext)
	{
		return new SendLogsInstallation(this, applicationContext);
	}

	private class SendLogsInstallation extends ApplicationOnlyInstallation
	{
		private SendLogsInstallation(Component component, ApplicationContext applicationContext)
		{
			super(component);
			// Create the action
			SimpleActionNGNoParam<SendLogsAction> action = d(new SimpleActionNGNoParam<>(
				SendLogsAction.SEND_LOGS_ACTION,
				new ActionExecutionNoParam()
				{
					@Override
					public ActionExecutionInstance instantiate(final String executionUuid)
					{
						// The sender is looked up on every run and not cached; the dialog is
						// opened with a null argument and no execution instance is kept.
						getLogSender().displaySendLogsDialog(null);
						return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
					}
				}));
			u(applicationContext.addButton("sendlogs", action));
		}
	}

	/**
	 * returns a log sender singleton corresponding to running application.
	 */
	private LogSender getLogSender()
	{
		switch (this.software)
		{
		case VIEWER:
			return ViewerLogSender.getInstance();
		case UPLOAD_TOOL:
			return UploadToolLogSender.getInstance();
		}
		// The switch covers both current constants, so this line is only reached if a constant is
		// added to Software without a matching case; the compiler still needs a return or throw
		// after the switch.
		throw new IllegalStateException("Illegal value for Software");
	}

}
