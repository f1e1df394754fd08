/*
 * Servlet filter that forces one character encoding, read from the "charset" init parameter, onto
 * every request and response before passing them down the chain. When no charset is configured,
 * requests pass through untouched.
 */
package com.quatetix.mscope.common.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A filter to set the default character encoding of requests and responses
 */
public class CharacterEncodingFilter implements Filter {

	private String characterEncoding = null;

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig) {
		String param = filterConfig.getInitParameter("charset");
		// A missing or empty parameter leaves the encoding null, which turns the filter into a
		// pass-through.
		if (param != null && param.length() > 0){
			characterEncoding = param;
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
			FilterChain filterChain) throws IOException, ServletException {
		// Runs before the chain on purpose: the request encoding only takes effect if it is set
		// before parameters or the body are read.
		if (characterEncoding != null){
			servletRequest.setCharacterEncoding(characterEncoding);
			servletResponse.setCharacterEncoding(characterEncoding);
		}
		filterChain.doFilter(servletRequest, servletResponse);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
	}

}
