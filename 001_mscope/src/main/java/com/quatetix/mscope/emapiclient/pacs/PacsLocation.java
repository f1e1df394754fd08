/*
 * Parses an AE address string once, in the constructor, into three immutable parts. A bad port or
 * a missing host raises MalformedURLException. Equality, hashing and toString all work on the
 * parsed parts.
 */
package com.quatetix.mscope.emapiclient.pacs;

import java.net.MalformedURLException;

/**
 * A DICOM application entity address, [AETITLE@]HOST[:PORT]. The port defaults to 104, the
 * DICOM port.
 */
public class PacsLocation {

	private static final int DEFAULT_PORT = 104;

	private final String aeTitle;
	private final String host;
	private final int port;

	public PacsLocation(String location) throws MalformedURLException {
		String hostPort = location;
		// Splits at the first '@', so "@host" leaves an empty AE title rather than a null one.
		int at = location.indexOf('@');
		if (at >= 0) {
			aeTitle = location.substring(0, at);
			hostPort = location.substring(at + 1);
		} else {
			aeTitle = null;
		}
		int colon = hostPort.lastIndexOf(':');
		try {
			// The port is parsed before the host is checked, so "pacs:" fails as a bad port
			// (parseInt of "") and ":104" fails as having no host.
			port = colon >= 0 ? Integer.parseInt(hostPort.substring(colon + 1)) : DEFAULT_PORT;
		} catch (NumberFormatException e) {
			throw new MalformedURLException("Bad port in " + location);
		}
		host = colon >= 0 ? hostPort.substring(0, colon) : hostPort;
		if (host.isEmpty()) {
			throw new MalformedURLException("No host in " + location);
		}
	}

	public String getAETitle() {
		return aeTitle;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PacsLocation)) return false;
		PacsLocation that = (PacsLocation) o;
		return port == that.port && host.equals(that.host)
				&& (aeTitle == null ? that.aeTitle == null : aeTitle.equals(that.aeTitle));
	}

	@Override
	public int hashCode() {
		// Leaves out the AE title, which stays consistent with equals.
		return 31 * host.hashCode() + port;
	}

	@Override
	public String toString() {
		return (aeTitle != null ? aeTitle + "@" : "") + host + ":" + port;
	}
}
