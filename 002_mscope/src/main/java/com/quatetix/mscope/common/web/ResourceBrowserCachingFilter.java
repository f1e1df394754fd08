/*
 * Servlet filter that marks every HTTP response as cacheable by the browser for a fixed period.
 * The period is set in milliseconds by the "cache.delay" init parameter and defaults to one day.
 * It is written as both a Cache-Control max-age in seconds and an absolute Expires date.
 */
package com.quatetix.mscope.common.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * A filter to cache web resources like css and images
 */
public class ResourceBrowserCachingFilter implements Filter {

	private static final Logger LOGGER = Logger.getLogger(ResourceBrowserCachingFilter.class);

	// Number of milliseconds to cache the resources for
	private long cacheDelay = 24*60*60*1000;

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		String cacheDelayString = filterConfig.getInitParameter("cache.delay");
		try {
			if (cacheDelayString != null) {
				// For example, "3600000" gives one hour. A value that cannot be parsed is logged
				// and the one-day default of 86,400,000 ms is kept.
				this.cacheDelay = Long.parseLong(cacheDelayString);
			}
		} catch (Exception ex) {
			LOGGER.warn("Invalid cache delay using default: " + cacheDelayString);
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		// Headers are set before the chain runs, so they are in place before downstream code
		// commits the response. Non-HTTP responses are left alone. max-age uses integer division,
		// so 86,400,000 ms becomes 86400 seconds and 1500 ms becomes 1.
		if(servletResponse instanceof HttpServletResponse){
			((HttpServletResponse) servletResponse).setHeader("Cache-Control", "max-age=" + (cacheDelay/1000));
			((HttpServletResponse) servletResponse).setDateHeader("Expires", System.currentTimeMillis() + cacheDelay);
		}
		filterChain.doFilter(servletRequest, servletResponse);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
	}
}
