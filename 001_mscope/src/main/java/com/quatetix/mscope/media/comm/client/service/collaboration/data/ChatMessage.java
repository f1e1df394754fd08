/*
 * Immutable chat message from one user to another, or to everyone when the recipient is empty,
 * stamped with a send time. Messages order by that stamp through compareTo, which lets them sort
 * chronologically.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.data;

import com.quatetix.mscope.common.media.StringUtils;

import java.io.Serializable;

public class ChatMessage implements Serializable, Comparable {

	private final String fromUser;
	private final String toUser;
	private final String message;
	private final Long timeSentNano;

	private static final long serialVersionUID = 7566L;

	public ChatMessage(String fromUser, String toUser, String message) {
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.message = message;
		// System.nanoTime has an arbitrary origin, so this stamp only orders messages created in
		// the same JVM and is not a wall-clock time; the other constructor takes a stamp from the
		// caller instead.
		timeSentNano = System.nanoTime();
	}

	public ChatMessage(String fromUser, String toUser, String message, long timeSentNano) {
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.message = message;
		this.timeSentNano = timeSentNano;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public String getMessage() {
		return message;
	}

	public Long getTimeSentNano() {
		return timeSentNano;
	}

	public boolean isAll() {
		return StringUtils.isEmpty(toUser);
	}

	@Override
	public int compareTo(Object o) {
		// Comparing against anything other than a ChatMessage throws ClassCastException, and two
		// messages with equal stamps compare as 0.
		ChatMessage that = (ChatMessage) o;
		Long thisTimeSent = this.timeSentNano;
		Long thatTimeSent = that.timeSentNano;
		return thisTimeSent.compareTo(thatTimeSent);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Chat Message: From=").append(fromUser).append(" To=").append(toUser)
				.append(" Saying= ").append(message);
		// Dividing nanoseconds by 1000 prints microseconds, still relative to the nanoTime origin,
		// not a calendar time.
		sb.append(" Sent on= ").append(timeSentNano.longValue() / 1000);
		return sb.toString();

	}
}
