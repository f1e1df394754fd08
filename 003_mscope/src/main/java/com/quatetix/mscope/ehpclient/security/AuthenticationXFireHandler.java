/*
 * Handler for outgoing messages that adds a header holding an AuthenticationToken element with
 * Username and Password children, filled from the credentials given at construction.
 */
package com.quatetix.mscope.ehpclient.security;

import com.quatetix.mscope.common.media.StringUtils;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.handler.AbstractHandler;
import org.jdom.Element;

public class AuthenticationXFireHandler extends AbstractHandler {

    private final String username;
    private final String password;
	
	public AuthenticationXFireHandler(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}
	
	/* (non-Javadoc)
     * @see org.codehaus.xfire.handler.Handler#invoke(org.codehaus.xfire.MessageContext)
     */
    public void invoke(MessageContext messageContext) throws Exception {
    	// Credentials are checked on each call rather than in the constructor, so a handler built
    	// with a null or empty value fails only when a message is sent.
    	if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
    		throw new IllegalStateException("Username and password are required");
    	}
    	
    	Element el = new Element("header");
        messageContext.getOutMessage().setHeader(el);
        
        // The nesting is header, then AuthenticationToken, then Username followed by Password.
        Element auth = new Element("AuthenticationToken");
        Element username_el = new Element("Username");
        // Empty credentials are rejected above, so both elements always carry a value.
        username_el.addContent(username);
        Element password_el = new Element("Password");
        password_el.addContent(password);
        auth.addContent(username_el);
        auth.addContent(password_el);
        el.addContent(auth);
    }

}
