/*
 * Static helpers that read framework metadata from the Spring "configurationService" bean and
 * build authenticated XFire SOAP client proxies. Readiness and freshness checks consult the
 * metadata only on nodes whose "NodeType" init parameter is MSCMediaServer. The
 * getConfigurationValue overloads look up one service's parameter and fall back to the default
 * when the metadata or the service is missing. The public static username and password are shared
 * state: getMscServerApi and MscopeCallbackHandler read them, so they must be assigned before
 * getMscServerApi is called.
 */
package com.quatetix.mscope.ems.service.configuration;

import com.quatetix.mscope.common.configuration.ConfigurationService;
import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.ehpclient.security.AuthenticationXFireHandler;
import com.quatetix.mscope.emapiclient.MscMediaServerApi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.ServletContext;

import org.apache.ws.security.WSPasswordCallback;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.security.wss4j.WSS4JOutHandler;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.util.dom.DOMOutHandler;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ConfigurationUtil {
    /**
     * Classpath properties resource handed to WSS4J as the signature configuration used when
     * signing outgoing messages.
     */
    private static final String SIGNING_PROPERTIES = "mscope_sign.properties";
    private static final String KEYSTORE_PASSWORD = "<keystore-password>";
    private static final String MSC_MEDIA_SERVER_API_NAMESPACE = "http://emapiclient.vendor.example";

    /**
     * Shared by every caller in this class loader. The prefix of username chooses between
     * WS-Security signing and the plain authentication header in getMscServerApi.
     */
    public static String username;
    public static String password;


    /**
     * Any other node type, including a missing init parameter, counts as ready;
     * equalsIgnoreCase(null) is false, so the method returns true.
     */
    public static boolean isMetaDataReady(ServletContext servletContext) {
        String nodeType = servletContext.getInitParameter("NodeType");
        if ("MSCMediaServer".equalsIgnoreCase(nodeType)) {
            FrameworkMetaData metaData = getConfigurationService(servletContext).getMetaData();
            return metaData != null;
        }

        return true;
    }

    public static boolean isMetaDataUpToDate(ServletContext servletContext, Date timestamp) {
        String nodeType = servletContext.getInitParameter("NodeType");
        if ("MSCMediaServer".equalsIgnoreCase(nodeType)) {
            FrameworkMetaData metaData = getConfigurationService(servletContext).getMetaData();

            // Missing metadata counts as out of date, so AbstractServiceServlet would reapply
            // configuration; it already answers 503 earlier in that case.
            return metaData != null && metaData.isUpToDate(timestamp);
        }

        return true;
    }

    public static ConfigurationService getConfigurationService(ServletContext servletContext) {
        return (ConfigurationService) getApplicationContext(servletContext).getBean("configurationService");
    }

    public static ApplicationContext getApplicationContext(ServletContext servletContext) {
        return WebApplicationContextUtils.getWebApplicationContext(servletContext);
    }

    public static MscServerApi getMscServerApi(String apiUrl)
            throws MalformedURLException {
        XFireProxyFactory serviceFactory = new XFireProxyFactory();
        ObjectServiceFactory factory = new ObjectServiceFactory();
        Service serviceModel = factory.create(MscServerApi.class, null,
                (String) null, null);
        Object myService = serviceFactory.create(serviceModel, apiUrl);

        // The check is case-sensitive: "wsclient" gets a UsernameToken, Timestamp and Signature,
        // while "admin" or "WSclient" get the plain header built from the static password.
        if (username.startsWith("ws")) {
            return (MscServerApi) addWebSecAuthenticationHeader(myService);
        } else {
            return (MscServerApi) addAuthenticationHeader(myService, username, password);
        }
    }

    /**
     * The username and password parameters shadow the static fields, so the shared credentials are
     * not used here; every proxy from this method gets the plain authentication header.
     */
    public static MscMediaServerApi getMediaServerApi(String apiMscMediaServerUrl,
                                                      String username,
                                                      String password) throws MalformedURLException {
        XFireProxyFactory serviceFactory = new XFireProxyFactory();

        ObjectServiceFactory factory = new ObjectServiceFactory();
        Service serviceModel =
                factory.create(MscMediaServerApi.class,
                        null,
                        MSC_MEDIA_SERVER_API_NAMESPACE,
                        null);

        MscMediaServerApi mscMediaServerApi = (MscMediaServerApi)
                serviceFactory.create(serviceModel, apiMscMediaServerUrl);

        return (MscMediaServerApi) addAuthenticationHeader(mscMediaServerApi, username, password);
    }

    ///////////////////////////////////////////////////////
    // PRIVATE UTILITY METHODS

    private static Object addAuthenticationHeader(Object api,
                                                  String username,
                                                  String password) {
        // Fetches the XFire client behind the proxy and adds the handler to it; the same proxy
        // object is returned, so callers can cast it back to its interface.
        Client client = Client.getInstance(api);

        client.addOutHandler(new AuthenticationXFireHandler(username, password));

        return api;
    }

    private static Object addWebSecAuthenticationHeader(Object api) {
        Map<String, Object> outProps = new HashMap<String, Object>();
        // WSS4J applies these actions to each outgoing message. The password is sent as a digest
        // and obtained from the callback class named below, which WSS4J creates by name. That is
        // why MscopeCallbackHandler is a public static nested class with a no-argument
        // constructor.
        outProps.put("action", "UsernameToken Timestamp Signature");
        outProps.put("user", ConfigurationUtil.username);
        outProps.put("passwordType", "PasswordDigest");
        outProps.put("passwordCallbackClass", MscopeCallbackHandler.class.getName());
        outProps.put("signaturePropFile", SIGNING_PROPERTIES);

        WSS4JOutHandler wssOut = new WSS4JOutHandler(outProps);

        Client client = Client.getInstance(api);
        client.addOutHandler(wssOut);
        // Provides the DOM form of the outgoing message that the WSS4J handler works on.
        client.addOutHandler(new DOMOutHandler());

        return api;
    }

    /**
     * The ServletContext overloads fetch the metadata again on every call and return the default
     * while it is not loaded. Otherwise they delegate to the matching FrameworkMetaData overload.
     */
    public static String getConfigurationValue(ServletContext servletContext,
                                               String serviceID,
                                               String name,
                                               String defaultValue) {
        FrameworkMetaData serviceMetaData = getConfigurationService(servletContext).getMetaData();
        if (serviceMetaData == null) {
            return defaultValue;
        }

        return getConfigurationValue(serviceMetaData, serviceID, name, defaultValue);
    }

    public static String getConfigurationValue(FrameworkMetaData config,
                                               String serviceID,
                                               String name,
                                               String defaultValue) {
        ServiceMetaData serviceMetaData = config.getService(serviceID);
        if (serviceMetaData == null) {
            return defaultValue;
        }

        // A new Parameters wrapper is built on every lookup. The default passed in is handed to it
        // when the service exists but the name may not.
        Parameters serviceParameters = new Parameters(serviceMetaData.getParameters());

        return serviceParameters.getParameterValue(name, defaultValue);
    }

    public static int getConfigurationValue(ServletContext servletContext,
                                            String serviceID,
                                            String name,
                                            int defaultValue) {
        FrameworkMetaData serviceMetaData = getConfigurationService(servletContext).getMetaData();
        if (serviceMetaData == null) {
            return defaultValue;
        }

        return getConfigurationValue(serviceMetaData, serviceID, name, defaultValue);
    }

    public static int getConfigurationValue(FrameworkMetaData config,
                                            String serviceID,
                                            String name,
                                            int defaultValue) {
        ServiceMetaData serviceMetaData = config.getService(serviceID);
        if (serviceMetaData == null) {
            return defaultValue;
        }

        Parameters serviceParameters = new Parameters(serviceMetaData.getParameters());

        return serviceParameters.getParameterValue(name, defaultValue);
    }

    /**
     * The long type has only this FrameworkMetaData overload. Callers holding only a
     * ServletContext must fetch the metadata themselves.
     */
    public static long getConfigurationValue(FrameworkMetaData config,
                                             String serviceID,
                                             String name,
                                             long defaultValue) {
        ServiceMetaData serviceMetaData = config.getService(serviceID);
        if (serviceMetaData == null) {
            return defaultValue;
        }

        Parameters serviceParameters = new Parameters(serviceMetaData.getParameters());

        return serviceParameters.getParameterValue(name, defaultValue);
    }

    public static boolean getConfigurationValue(ServletContext servletContext,
                                                String serviceID,
                                                String name,
                                                boolean defaultValue) {
        FrameworkMetaData serviceMetaData = getConfigurationService(servletContext).getMetaData();
        if (serviceMetaData == null) {
            return defaultValue;
        }

        return getConfigurationValue(serviceMetaData, serviceID, name, defaultValue);
    }

    public static boolean getConfigurationValue(FrameworkMetaData config,
                                                String serviceID,
                                                String name,
                                                boolean defaultValue) {
        ServiceMetaData serviceMetaData = config.getService(serviceID);
        if (serviceMetaData == null) {
            return defaultValue;
        }

        Parameters serviceParameters = new Parameters(serviceMetaData.getParameters());

        return serviceParameters.getParameterValue(name, defaultValue);
    }

    /**
     * WSS4J calls this for password lookups. Usage 2 receives the shared static password for the
     * UsernameToken. Usage 3 receives the keystore key password for signing. Any other usage
     * leaves the password unset.
     */
    public static class MscopeCallbackHandler implements CallbackHandler {

        @Override
        public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
            // Only the first callback in the array is examined; it is cast directly to
            // WSPasswordCallback.
            WSPasswordCallback passwordCallback = (WSPasswordCallback) callbacks[0];

            // usage 2: username token
            if (passwordCallback.getUsage() == 2) {
                passwordCallback.setPassword(ConfigurationUtil.password);
            }
            // usage 3: signature (keystore key)
            else if (passwordCallback.getUsage() == 3) {
                // Supplies the password of the signing key held in the keystore that the signing
                // properties file describes.
                passwordCallback.setPassword(KEYSTORE_PASSWORD);
            }
        }
    }

}
