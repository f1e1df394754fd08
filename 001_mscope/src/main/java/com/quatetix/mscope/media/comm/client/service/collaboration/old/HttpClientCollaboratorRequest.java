/*
 * Sends collaboration requests to one fixed URL over HTTP. It issues a GET with query parameters
 * that returns the raw body bytes, and a POST of a protobuf message, with asset, command and
 * optional username on the URL, that returns the body as text. Each failure becomes a
 * RequestException carrying the HTTP status, or -1 for an IOException. CollaborationApiException
 * then maps these codes to its types.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.common.http.HttpClientResponse;
import com.quatetix.mscope.common.http.HttpClientUtil;
import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.log4j.Logger;

public class HttpClientCollaboratorRequest {
	private static final Logger LOGGER = Logger.getLogger(HttpClientCollaboratorRequest.class);
	private final String url;

	public HttpClientCollaboratorRequest(String url) {
		this.url = url;
	}

	public byte[] getFromServer(final Map<String, String> parameters) throws RequestException {
		try {
			HttpClientResponse hcr = HttpClientUtil.executeGetRequest(url, parameters, 0);

			// This check must come before isStatusOk: a 503 returns an empty array instead of
			// throwing, so callers of this method must treat zero bytes as "no data". If the order
			// were reversed, a 503 would be thrown and classified as OTHER_ERROR.
			if (hcr.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
				// A proxy dropping the connection is treated as an empty response.
				LOGGER.info("Proxy silently killed the connection: " + hcr.getStatusText());
				return new byte[0];
			}

			if (!hcr.isStatusOk()) {
				throw new RequestException(hcr.getStatusCode(), hcr.getStatusText());
			}

			return hcr.getAsBytes();
		} catch (IOException e) {
			throw new RequestException(e);
		}
	}

	public String postToServer(final GlobalMediaIdentifier asset, String command, final String username, final MessageLite message) throws RequestException {
		try {
			String _url;
			// The username parameter is added only when it is non-empty, the same rule that
			// CollaborationApiImpl.getParameterMap follows, but here it goes into the URL query
			// instead of a parameter map.
			if (!StringUtils.isEmpty(username)) {
				_url = URLUtil.appendURLParameter(url, "asset", asset.toExternalForm(), "command", command, "mScope-collaboration-username", username);
			} else {
				_url = URLUtil.appendURLParameter(url, "asset", asset.toExternalForm(), "command", command);
			}

			// The headers declare protobuf content, a length taken from getSerializedSize, and the
			// concrete message class name. write then serializes the message straight into the
			// connection's output stream.
			HttpClientResponse hcr = HttpClientUtil.executePostRequest(_url, new HttpClientUtil.HttpContent() {
				public void setProperties(HttpURLConnection connection) {
					connection.setRequestProperty("Content-type", "application/x-protobuf");
					connection.setRequestProperty("Content-length", String.valueOf(message.getSerializedSize()));
					connection.setRequestProperty("X-ProtoBuf-type", message.getClass().getName());
				}

				public void write(HttpURLConnection connection) throws IOException {
					message.writeTo(connection.getOutputStream());

				}
			});
			// Unlike getFromServer, a 503 gets no special handling here, so it throws and is
			// classified as OTHER_ERROR.
			if (!hcr.isStatusOk()) {
				throw new RequestException(hcr.getStatusCode(), hcr.getStatusText());
			}
			return hcr.getAsString();
		} catch (IOException e) {
			throw new RequestException(e);
		}
	}

	/**
	 * As a non-static inner class, a RequestException can only be created with an enclosing
	 * request instance; its constructors are package-private.
	 */
	public class RequestException extends Exception {
		private final String message;
		private final int statusCode;

		public static final int NO_STATUS_CODE = -1;

		RequestException(Throwable t) {
			super(t);
			// The message is kept in this class's own field because the status constructor never
			// passes it to super, and Throwable(Throwable) would otherwise report cause.toString()
			// instead of the cause's plain message.
			message = t.getMessage();
			statusCode = NO_STATUS_CODE;
		}

		RequestException(int statusCode, String message) {
			this.message = message;
			this.statusCode = statusCode;
		}

		public String getMessage() {
			return message;
		}

		public int getStatusCode() {
			return statusCode;
		}
	}
}
