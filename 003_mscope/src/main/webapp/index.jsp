<%-- Opens an HTTP session: LicenseSessionListener has asked the licenseManager for its licence --%>
<%@ page contentType="text/plain" session="true" %>
VALID_LICENSEE=<%= session.getAttribute("VALID_LICENSEE") %>
