/*
 * Value object holding the proxy address and port, both kept as strings, for HTTP, HTTPS, FTP and
 * SOCKS, plus a flag for using the system settings. Every string starts out empty. The string
 * setters ignore null and store lowercased, trimmed text. The InetSocketAddress setters fill in a
 * host and port pair at once. isAnyProxyConfigured looks only at the four addresses. equals,
 * hashCode and toString cover all nine fields, so two instances compare equal when every field
 * matches.
 */
package com.quatetix.mscope.proxy.model;

import java.net.InetSocketAddress;

public class ProxySettings {

	private boolean useSystemSettings = false;
	private String httpProxyAddress;
	private String httpProxyPort;
	private String httpsProxyAddress;
	private String httpsProxyPort;
	private String ftpProxyAddress;
	private String ftpProxyPort;
	private String socksProxyAddress;
	private String socksProxyPort;

	/**
	 * Starting from empty strings rather than null lets isSettingConfigured call isEmpty without a
	 * null check.
	 */
	public ProxySettings() {
		httpProxyAddress = "";
		httpProxyPort = "";
		httpsProxyAddress = "";
		httpsProxyPort = "";
		ftpProxyAddress = "";
		ftpProxyPort = "";
		socksProxyAddress = "";
		socksProxyPort = "";
	}

	public boolean isUseSystemSettings() {
		return useSystemSettings;
	}

	public void setUseSystemSettings(boolean useSystemSettings) {
		this.useSystemSettings = useSystemSettings;
	}

	public String getHttpProxyAddress() {
		return httpProxyAddress;
	}

	public void setHttpProxyAddress(String httpProxyAddress) {
		// A null argument keeps the previous value instead of clearing it. The same rule applies
		// to each string setter below. For example, " Proxy.Host " is stored as "proxy.host".
		if (httpProxyAddress != null) {
			this.httpProxyAddress = sanitizeString(httpProxyAddress);
		}
	}

	public String getHttpProxyPort() {
		return httpProxyPort;
	}

	public void setHttpProxyPort(String httpProxyPort) {
		if (httpProxyPort != null) {
			this.httpProxyPort = sanitizeString(httpProxyPort);
		}
	}

	public String getHttpsProxyAddress() {
		return httpsProxyAddress;
	}

	public void setHttpsProxyAddress(String httpsProxyAddress) {
		if (httpsProxyAddress != null) {
			this.httpsProxyAddress = sanitizeString(httpsProxyAddress);
		}
	}

	public String getHttpsProxyPort() {
		return httpsProxyPort;
	}

	public void setHttpsProxyPort(String httpsProxyPort) {
		if (httpsProxyPort != null) {
			this.httpsProxyPort = sanitizeString(httpsProxyPort);
		}
	}

	public String getFtpProxyAddress() {
		return ftpProxyAddress;
	}

	public void setFtpProxyAddress(String ftpProxyAddress) {
		if (ftpProxyAddress != null) {
			this.ftpProxyAddress = sanitizeString(ftpProxyAddress);
		}
	}

	public String getFtpProxyPort() {
		return ftpProxyPort;
	}

	public void setFtpProxyPort(String ftpProxyPort) {
		if (ftpProxyPort != null) {
			this.ftpProxyPort = sanitizeString(ftpProxyPort);
		}
	}

	public String getSocksProxyAddress() {
		return socksProxyAddress;
	}

	public void setSocksProxyAddress(String socksProxyAddress) {
		if (socksProxyAddress != null) {
			this.socksProxyAddress = sanitizeString(socksProxyAddress);
		}
	}

	public String getSocksProxyPort() {
		return socksProxyPort;
	}

	public void setSocksProxyPort(String socksProxyPort) {
		if (socksProxyPort != null) {
			this.socksProxyPort = sanitizeString(socksProxyPort);
		}
	}

	public void setHttp(InetSocketAddress inetSocketAddress) {
		if (inetSocketAddress != null) {
			// getHostName may do a reverse name lookup when the address was built from an IP. The
			// port becomes its decimal text, so port 8080 is stored as "8080".
			httpProxyAddress = sanitizeString(inetSocketAddress.getHostName());
			httpProxyPort = inetSocketAddress.getPort() + "";
		}
	}

	public void setHttps(InetSocketAddress inetSocketAddress) {
		if (inetSocketAddress != null) {
			httpsProxyAddress = sanitizeString(inetSocketAddress.getHostName());
			httpsProxyPort = inetSocketAddress.getPort() + "";
		}
	}

	public void setFtp(InetSocketAddress inetSocketAddress) {
		if (inetSocketAddress != null) {
			ftpProxyAddress = sanitizeString(inetSocketAddress.getHostName());
			ftpProxyPort = inetSocketAddress.getPort() + "";
		}
	}

	public void setSocks(InetSocketAddress inetSocketAddress) {
		if (inetSocketAddress != null) {
			socksProxyAddress = sanitizeString(inetSocketAddress.getHostName());
			socksProxyPort = inetSocketAddress.getPort() + "";
		}
	}

	/**
	 * True when at least one protocol has a non-empty address. A port with no address does not
	 * count.
	 */
	public boolean isAnyProxyConfigured() {
		return isHttpConfigured() || isHttpsConfigured() || isFtpConfigured() || isSocksConfigured();
	}

	private boolean isHttpConfigured() {
		return isSettingConfigured(httpProxyAddress);
	}

	private boolean isHttpsConfigured() {
		return isSettingConfigured(httpsProxyAddress);
	}

	private boolean isFtpConfigured() {
		return isSettingConfigured(ftpProxyAddress);
	}

	private boolean isSocksConfigured() {
		return isSettingConfigured(socksProxyAddress);
	}

	/**
	 * Because values are trimmed on input, an address of only spaces is stored as "" and counts as
	 * not configured.
	 */
	private boolean isSettingConfigured(String setting) {
		return !setting.isEmpty();
	}

	private static String sanitizeString(String string) {
		// Ports pass through here as well; lowercasing leaves digits unchanged, so only trimming
		// affects them.
		return string.toLowerCase().trim();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ProxySettings that = (ProxySettings) o;

		// Each field is compared with String.equals after the flag, so case or whitespace
		// differences cannot appear, since the setters normalised them.
		if (useSystemSettings != that.useSystemSettings) return false;
		if (httpProxyAddress != null ? !httpProxyAddress.equals(that.httpProxyAddress) : that.httpProxyAddress != null) return false;
		if (httpProxyPort != null ? !httpProxyPort.equals(that.httpProxyPort) : that.httpProxyPort != null) return false;
		if (httpsProxyAddress != null ? !httpsProxyAddress.equals(that.httpsProxyAddress) : that.httpsProxyAddress != null) return false;
		if (httpsProxyPort != null ? !httpsProxyPort.equals(that.httpsProxyPort) : that.httpsProxyPort != null) return false;
		if (ftpProxyAddress != null ? !ftpProxyAddress.equals(that.ftpProxyAddress) : that.ftpProxyAddress != null) return false;
		if (ftpProxyPort != null ? !ftpProxyPort.equals(that.ftpProxyPort) : that.ftpProxyPort != null) return false;
		if (socksProxyAddress != null ? !socksProxyAddress.equals(that.socksProxyAddress) : that.socksProxyAddress != null) return false;
		return !(socksProxyPort != null ? !socksProxyPort.equals(that.socksProxyPort) : that.socksProxyPort != null);

	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier fold over the same fields that equals compares, so equal objects
		// hash alike. With every string empty (hash 0) and the flag false, the result is 0. With
		// the flag true, it is 31^8 = 852891037441, which wraps in int arithmetic to -1807454463.
		int result = (useSystemSettings ? 1 : 0);
		result = 31 * result + (httpProxyAddress != null ? httpProxyAddress.hashCode() : 0);
		result = 31 * result + (httpProxyPort != null ? httpProxyPort.hashCode() : 0);
		result = 31 * result + (httpsProxyAddress != null ? httpsProxyAddress.hashCode() : 0);
		result = 31 * result + (httpsProxyPort != null ? httpsProxyPort.hashCode() : 0);
		result = 31 * result + (ftpProxyAddress != null ? ftpProxyAddress.hashCode() : 0);
		result = 31 * result + (ftpProxyPort != null ? ftpProxyPort.hashCode() : 0);
		result = 31 * result + (socksProxyAddress != null ? socksProxyAddress.hashCode() : 0);
		result = 31 * result + (socksProxyPort != null ? socksProxyPort.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Single quotes wrap each string field, so empty values appear as '' and stay visible in
		// logs.
		return "ProxySettings{" +
				"useSystemSettings=" + useSystemSettings +
				", httpProxyAddress='" + httpProxyAddress + '\'' +
				", httpProxyPort='" + httpProxyPort + '\'' +
				", httpsProxyAddress='" + httpsProxyAddress + '\'' +
				", httpsProxyPort='" + httpsProxyPort + '\'' +
				", ftpProxyAddress='" + ftpProxyAddress + '\'' +
				", ftpProxyPort='" + ftpProxyPort + '\'' +
				", socksProxyAddress='" + socksProxyAddress + '\'' +
				", socksProxyPort='" + socksProxyPort + '\'' +
				'}';
	}
}
