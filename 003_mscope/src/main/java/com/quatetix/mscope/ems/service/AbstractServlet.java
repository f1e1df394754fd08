/*
 * Base HTTP servlet that scans for ImageIO plugins at init and provides typed readers for request
 * parameters. Each reader returns the caller's default when the parameter is absent. The numeric
 * readers also return the default when the text does not parse. For example, "w=640" gives 640,
 * while "w=640px" and "w=" both give the default.
 */
package com.quatetix.mscope.ems.service;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public abstract class AbstractServlet extends HttpServlet {

    private static boolean haveDumpedGraphicsInfo = false;

    protected AbstractServlet() {
    }

    @Override
    public void init() throws ServletException {
        super.init();

        // Makes ImageIO search the application class path for image reader and writer plugins, so
        // those on the web app's classpath are registered for subclasses that encode or decode
        // images.
        ImageIO.scanForPlugins();

        if (!haveDumpedGraphicsInfo) {
            haveDumpedGraphicsInfo = true;
        }
    }

    /**
     * Integer.parseInt rejects surrounding spaces and values outside int range, so " 5" or
     * "3000000000" return defaultValue rather than failing the request.
     */
    protected final int getIntParameter(HttpServletRequest request, String parameterName, int defaultValue) {
        String intParamString = request.getParameter(parameterName);
        if (intParamString == null) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(intParamString);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same contract as getIntParameter, but a value such as "3000000000" parses instead of falling
     * back to the default.
     */
    protected final long getLongParameter(HttpServletRequest request, String parameterName, long defaultValue) {
        String intParamString = request.getParameter(parameterName);
        if (intParamString == null) {
            return defaultValue;
        }

        try {
            return Long.parseLong(intParamString);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Float.parseFloat ignores leading and trailing whitespace, so " 2.5 " yields 2.5, whereas the
     * int reader would return the default for padded text.
     */
    protected final float getFloatParameter(HttpServletRequest request, String parameterName, float defaultValue) {
        if (request.getParameter(parameterName) == null) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(request.getParameter(parameterName));
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected final double getDoubleParameter(HttpServletRequest request, String parameterName, double defaultValue) {
        String intParamString = request.getParameter(parameterName);
        if (intParamString == null) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(intParamString);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Only a missing parameter yields the default; an empty value "name=" returns "" unchanged.
     */
    protected final String getStringParameter(HttpServletRequest request, String parameterName, String defaultValue) {
        String parameterValue = request.getParameter(parameterName);
        if (parameterValue == null) {
            return defaultValue;
        }

        return parameterValue;
    }

    /**
     * The default, which may be null, applies only when the parameter is absent; any present value
     * other than "true" in any case, such as "yes" or "", gives false.
     */
    protected final Boolean getBooleanParameter(HttpServletRequest request, String parameterName, Boolean defaultValue) {
        String parameterValue = request.getParameter(parameterName);
        if (parameterValue == null) {
            return defaultValue;
        }

        return Boolean.parseBoolean(parameterValue);
    }

    /**
     * Returns information about the Servlet.
     *
     * @return String information about this Servlet
     */
    public String getServletInfo() {
        return "Example Corp. - JDGS servlet";
    }
}
