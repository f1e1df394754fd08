package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A button for an {@link ActionNGNoParam} that repeats with configurable delay
 * and intervals, as long as the mouse button is being held.
 * 
 */
public abstract class AbstractRepeatingActionNoParamButton extends AbstractActionNoParamButton {

	/**
	 * The action to execute on a {@link #startRepeating()} until it is stopped
	 * by calling {@link #endRepeating()}.
	 */
	private final ActionNGNoParam buttonAction;

	/**
	 * Milliseconds to initially wait with firing the action, after pressing the
	 * button.
	 */
	private final int initialDelay;

	/**
	 * Milliseconds to wait between firing the action.
	 */
	private final int interval;

	/**
	 * The timer managing the repetitions.
	 */
	private Timer timer;

	/**
	 * Creates a new repeating button.
	 * 
	 * @param buttonAction
	 *            the action to execute on a {@link #startRepeating()} until it
	 *            is stopped by calling {@link #endRepeating()}.
	 * @param initialDelay
	 *            Milliseconds to initially wait with firing the action, after
	 *            pressing the button.
	 * @param interval
	 *            Milliseconds to wait between firing the action.
	 */
	public AbstractRepeatingActionNoParamButton(ActionNGNoParam buttonAction, int initialDelay, int interval) {
		// The action is used without null checks in startRepeating() and actionUpdate(), so it
		// must not be null.
		super(buttonAction);
		this.buttonAction = buttonAction;
		this.initialDelay = initialDelay;
		this.interval = interval;
	}

	@Override
	public void destroy() {
		try {
			endRepeating();
		} finally {
			super.destroy();
		}
	}

	private void startRepeating() {
		if (!buttonAction.isEnabled("user")) {
			return;
		}
		// Cancels any running timer so that at most one repetition runs per button.
		endRepeating();
		// A new timer thread per press; its task runs on that thread, not on the Swing event
		// thread.
		timer = new Timer("Button Repetition Timer");
		// With initialDelay 500 and interval 100 the action runs at 500, 600, 700 ms and so on
		// while held; a negative delay or a non-positive interval makes this throw.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				buttonAction.execute("user");
			}
		}, initialDelay, interval);
	}

	private void endRepeating() {
		Timer _timer = timer;
		timer = null;
		if (_timer != null) {
			_timer.cancel();
		}
	}

	@Override
	protected void actionUpdate() {
		// Disabling the action stops a repetition already in progress.
		if (!buttonAction.isEnabled("user")) {
			endRepeating();
		}
		super.actionUpdate();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The superclass records the pressed state before repetition starts.
		super.mousePressed(e);
		startRepeating();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		endRepeating();
		super.mouseReleased(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		endRepeating();
		super.mouseExited(e);
	}
}
