package com.quatetix.mscope.commonviewer.common.event;

import com.quatetix.mscope.common.util.ObjectUtil;

/**
 * A status message: its type, the component that sent it and its text. Sequential messages stay
 * until they are replaced.
 */
public class Message {

	public enum Type {
		INFORMATION, WARNING, ERROR, FATAL
	}

	public static final Message NO_MESSAGE = new Message(Type.INFORMATION, "", "");

	private final Type type;
	private final String component;
	private final String message;
	private final boolean sequential;

	public Message(final Type type, final String component, final String message) {
		this(type, component, message, false);
	}

	public Message(final Type type, final String component, final String message, final boolean sequential) {
		this.type = type;
		this.component = component;
		this.message = message;
		this.sequential = sequential;
	}

	public Type getType() {
		return type;
	}

	public String getComponent() {
		return component;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSequential() {
		return sequential;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Message)) {
			return false;
		}
		final Message that = (Message) o;
		return type == that.type && sequential == that.sequential
				&& ObjectUtil.isEqual(component, that.component) && ObjectUtil.isEqual(message, that.message);
	}

	@Override
	public int hashCode() {
		int result = type.hashCode();
		result = 31 * result + (component != null ? component.hashCode() : 0);
		result = 31 * result + (message != null ? message.hashCode() : 0);
		return 31 * result + (sequential ? 1 : 0);
	}

	@Override
	public String toString() {
		return type + " [" + component + "]: " + message;
	}
}
