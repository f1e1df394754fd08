/*
 * Runs each filter once against request, response and config objects made by Proxy, recording
 * every setter call in the shared seen map. The config proxy answers only its one init parameter.
 * The request and response proxies store the last argument of each set call. Tests then check the
 * cache headers derived from cache.delay, the encodings set from charset, and that the chain was
 * reached.
 */
package com.quatetix.mscope.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The header and encoding rules of the two filters that web.xml maps to every request.
 */
public class WebFiltersTest {

	/** Headers, encodings and whether the chain went on, as the filters set them. */
	private final Map<String, Object> seen = new HashMap<>();

	/**
	 * Any other method or parameter name gives null, so the filter sees its other parameters as
	 * absent.
	 */
	private static FilterConfig config(String name, String value) {
		return (FilterConfig) Proxy.newProxyInstance(WebFiltersTest.class.getClassLoader(),
				new Class<?>[] { FilterConfig.class },
				(p, m, a) -> "getInitParameter".equals(m.getName()) && name.equals(a[0]) ? value : null);
	}

	private <T> T recorder(Class<T> type, String prefix) {
		return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> {
					if (m.getName().startsWith("set")) {
						// Two-argument setters such as setHeader or setDateHeader are keyed by the
						// header name, and one-argument setters by the method name; the value is
						// the last argument.
						seen.put(prefix + (a.length == 2 ? a[0] : m.getName()), a[a.length - 1]);
					}
					return null;
				}));
	}

	private void run(Filter filter, FilterConfig config) throws Exception {
		filter.init(config);
		// The chain only marks that it was called, so a filter that stopped the request would
		// leave chain unset.
		FilterChain chain = (req, res) -> seen.put("chain", Boolean.TRUE);
		filter.doFilter(recorder(HttpServletRequest.class, "request."),
				recorder(HttpServletResponse.class, "response."), chain);
	}

	@Test
	public void cachingHeadersFollowTheDelay() throws Exception {
		long before = System.currentTimeMillis();
		run(new ResourceBrowserCachingFilter(), config("cache.delay", "3600000"));
		// The delay of 3600000 ms becomes max-age in seconds: 3600000 / 1000 = 3600.
		assertEquals("max-age=3600", seen.get("response.Cache-Control"));
		long expires = (Long) seen.get("response.Expires");
		// Expires is an absolute time, now plus the delay, so the clock readings before and after
		// the run bound it.
		assertTrue(expires >= before + 3600000 && expires <= System.currentTimeMillis() + 3600000);
		assertEquals(Boolean.TRUE, seen.get("chain"));
	}

	@Test
	public void cachingDelayThatIsNoNumberKeepsOneDay() throws Exception {
		// An unparseable delay falls back to one day: 86400 seconds.
		run(new ResourceBrowserCachingFilter(), config("cache.delay", "soon"));
		assertEquals("max-age=86400", seen.get("response.Cache-Control"));
	}

	@Test
	public void charsetSetsRequestAndResponseEncoding() throws Exception {
		run(new CharacterEncodingFilter(), config("charset", "UTF-8"));
		assertEquals("UTF-8", seen.get("request.setCharacterEncoding"));
		assertEquals("UTF-8", seen.get("response.setCharacterEncoding"));
		assertEquals(Boolean.TRUE, seen.get("chain"));
	}

	@Test
	public void emptyCharsetLeavesEncodingUnset() throws Exception {
		// An empty charset calls neither setter, and the chain still runs.
		run(new CharacterEncodingFilter(), config("charset", ""));
		assertNull(seen.get("request.setCharacterEncoding"));
		assertNull(seen.get("response.setCharacterEncoding"));
		assertEquals(Boolean.TRUE, seen.get("chain"));
	}
}
