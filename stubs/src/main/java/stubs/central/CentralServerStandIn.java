/*
 * Stand-in for the central mScope server: serves MscServerApi (MscServerApiStandIn) over SOAP with
 * XFire at http://127.0.0.1:<port>/services/MscServerApi, for the ingest server and its plugins.
 * Usage: CentralServerStandIn [port] (default 8095, or -Dcentral.port); the drop box root that
 * convertDropBoxPathToOrganizedPath strips is -Dcentral.dropbox (default /mscope/dropbox).
 */
package stubs.central;

import com.quatetix.mscope.ehpclient.MscServerApi;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class CentralServerStandIn {

    private final Server server;

    /** Starts serving the api on 127.0.0.1 at the port (0 picks a free one). */
    public CentralServerStandIn(int port, MscServerApi api) throws Exception {
        XFire xfire = XFireFactory.newInstance().getXFire();
        if (xfire.getServiceRegistry().hasService("MscServerApi")) {
            xfire.getServiceRegistry().unregister(xfire.getServiceRegistry().getService("MscServerApi"));
        }
        Service service = new ObjectServiceFactory(xfire.getTransportManager()).create(MscServerApi.class, null, (String) null, null);
        service.setInvoker(new BeanInvoker(api));
        xfire.getServiceRegistry().register(service);

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.setAttribute(XFireServlet.XFIRE_INSTANCE, xfire);
        context.addServlet(new ServletHolder(new XFireServlet()), "/services/*");
        server.setHandler(context);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/services/MscServerApi";
    }

    public void stop() throws Exception {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("central.port", 8095);
        CentralServerStandIn standIn = new CentralServerStandIn(port,
                new MscServerApiStandIn(System.getProperty("central.dropbox", "/mscope/dropbox")));
        System.out.println("[central] MscServerApi stand-in at " + standIn.getUrl());
        standIn.server.join();
    }
}
