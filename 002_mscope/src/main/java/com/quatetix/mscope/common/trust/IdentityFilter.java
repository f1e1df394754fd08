package com.quatetix.mscope.common.trust;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public abstract class IdentityFilter implements Filter {

  private static final Logger LOGGER = Logger.getLogger(IdentityFilter.class);
  private static final String SESSION_KEY_USER = "user";
  protected FilterConfig filterConfig;

  /* (non-Javadoc)
   * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
   */
  @Override
  public void init(FilterConfig filterConfig) throws ServletException {

    this.filterConfig = filterConfig;

  }

  /* (non-Javadoc)
   * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
   */
  @Override
  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
      FilterChain filterChain) throws IOException, ServletException {

    try {

      // stop processing the request when the terms have not been accepted
      if (!isTermsAccepted(servletRequest, servletResponse)) {
        return;
      }

      String clearUser = servletRequest.getParameter("clearUser");

      // if the user is not in session, or we are being asked to clear and reset the user
      if (!isUserInSession(servletRequest) || clearUser != null) {

        Object user = getUserObject(servletRequest);

        if (user != null) {

          // stop processing the request when the password has expired
          if (isPasswordExpired(servletRequest, servletResponse)) {
            return;
          }

          // when changing password don't set user in session
          if(!isChangingPassword(servletRequest)){
            setUserInSession(servletRequest, servletResponse, user);
          }
        }
      }

    } catch (Exception e) {

      LOGGER.error("Error getting user info", e);
      throw new ServletException("Error getting user info", e);
    }

    filterChain.doFilter(servletRequest, servletResponse);
  }

  private boolean isUserInSession(ServletRequest servletRequest) {

    boolean isUserInSession = false;

    if (servletRequest instanceof HttpServletRequest) {
      HttpServletRequest httpServletRequest = (HttpServletRequest)servletRequest;
      isUserInSession = httpServletRequest.getSession().getAttribute(SESSION_KEY_USER) != null;
    }

    return isUserInSession;
  }

  protected void setUserInSession(ServletRequest servletRequest, ServletResponse servletResponse, Object user) {
    if (servletRequest instanceof HttpServletRequest) {
      HttpServletRequest httpServletRequest = (HttpServletRequest)servletRequest;
      httpServletRequest.getSession().setAttribute(SESSION_KEY_USER, user);
    }
  }

  /* (non-Javadoc)
   * @see javax.servlet.Filter#destroy()
   */
  @Override
  public void destroy() {
    // Do nothing
  }

  /**
   * Method to get the User Object based on the servletRequest
   * @param servletRequest the incoming request containg user attributes
   * @return a user object
   * @throws Exception when an error occurs
   */
  protected abstract Object getUserObject(ServletRequest servletRequest) throws Exception;

  protected abstract boolean isTermsAccepted(ServletRequest servletRequest, ServletResponse servletResponse) throws Exception;

  protected abstract boolean isPasswordExpired(ServletRequest servletRequest,
      ServletResponse servletResponse) throws IOException;

  protected abstract boolean isChangingPassword(ServletRequest servletReques) throws IOException;
  
}
