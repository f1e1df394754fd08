/*
 * Checks every HTTP request in a fixed order before normal servlet dispatch. A request gets 503
 * while media-server metadata is missing. Configuration is reapplied when the metadata is no
 * longer up to date for the last-applied timestamp. A "status" command is answered with headers
 * only. A request is refused when no user license is left. Only after all of these does
 * HttpServlet route it. Subclasses supply applyConfiguration, status and getLogger, and init must
 * run first so the license manager is set.
 */
package com.quatetix.mscope.ems.service;

import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;
import com.quatetix.mscope.ems.service.license.LicenseManager;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class AbstractServiceServlet extends AbstractServlet {

    private static final Logger log = Logger.getLogger(AbstractServiceServlet.class);
    
    /**
     * Time the configuration was last applied; it is compared with the metadata on each request
     * and reset after applyConfiguration succeeds.
     */
    private Date timestamp = new Date();
    private LicenseManager licenseManager;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        // Looked up by bean name from the Spring web context; service dereferences this field, so
        // it relies on init having run.
        licenseManager = (LicenseManager) getApplicationContext(getServletContext()).getBean("licenseManager");
    }

    @Override
    protected void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws ServletException, IOException {
        if (!ConfigurationUtil.isMetaDataReady(getServletContext())) {
            log.error("Media server not ready for request: " + httpServletRequest.getRequestURI());
            httpServletResponse.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }

        if (!ConfigurationUtil.isMetaDataUpToDate(getServletContext(), timestamp)) {
            getLogger().info("Applying configuration ...");
            // If applyConfiguration throws, the timestamp below is not renewed, so the next
            // request tries again.
            applyConfiguration();
            timestamp = new Date();
        }

        // status requests are answered with response headers only
        if ("status".equalsIgnoreCase(httpServletRequest.getParameter("command"))) {
            // Handled before the license check, so status queries succeed even when no licenses
            // are left; each map entry becomes one response header.
            Map<String, String> statusProperties = status();
            for (String name : statusProperties.keySet()) {
                httpServletResponse.addHeader(name, statusProperties.get(name));
            }

            return;
        }

        if (!licenseManager.hasValidUserLicense()) {
            log.error("Invalid license or ran out of licenses.");
            httpServletResponse.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,
                                          "Not enough licenses left, please contact your system administrator");
            return;
        }

        // Reached only when every earlier check passed; HttpServlet then dispatches to the
        // subclass's doGet, doPost and so on.
        super.service(httpServletRequest, httpServletResponse);
    }

    protected abstract void applyConfiguration() throws ServletException;

    protected abstract Map<String, String> status();

    protected abstract Logger getLogger();

    protected static ApplicationContext getApplicationContext(ServletContext servletContext) {
        return WebApplicationContextUtils.getWebApplicationContext(servletContext);
    }
}
