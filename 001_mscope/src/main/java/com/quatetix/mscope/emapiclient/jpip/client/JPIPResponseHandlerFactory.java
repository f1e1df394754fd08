package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.client.commline.JPIPUniversalCommLine;

import java.util.LinkedList;
import java.util.List;

/**
 * Creates JPIP response handlers for a given commline based on this class'
 * JPIPResponseClients.
 * </p>
 */
public class JPIPResponseHandlerFactory {

	/**
	 * The same client instances are shared by every handler this factory creates.
	 */
	private List<JPIPResponseClient> defaultClients;

	/**
	 * Creates a new JPIPResponsehandlerfactory with a cache client for the targeted cache.
	 * </p>
	 * @param cache Cache to be added as response client
	 */
	public JPIPResponseHandlerFactory(ImageCache cache) {
		// The cache client is always registered first.
		defaultClients = new LinkedList<JPIPResponseClient>();
		defaultClients.add(new JPIPResponseCacheClient(cache));
	}

	/**
	 * Adds a new client to this factory.
	 * </p>
	 * @param client New client to be added.
	 */
	public void addClient(JPIPResponseClient client) {
		// Clients added or removed here are not passed to handlers already created.
		defaultClients.add(client);
	}

	/**
	 * Removies the speficied client from the list of clients.
	 * </p>
	 * @param client
	 */
	public void removeClient(JPIPResponseClient client) {
		defaultClients.remove(client);
	}

	/**
	 * Creates a multiplexer handler for the specficied commline, as well
	 * as all the response clients known to the client.
	 * @param commLine Commline to be associated with the handler
	 * @return Multiplexer handler including registered response clients.
	 */
	public JPIPResponseHandler createJPIPResponseHandler(JPIPUniversalCommLine commLine) {
		// Each comm line gets its own multiplexer, filled with the clients registered at creation
		// time.
		JPIPResponseHandlerMultiplexer multiPlexer = new JPIPResponseHandlerMultiplexer(commLine);
		for (JPIPResponseClient client : defaultClients) {
                    multiPlexer.addClient(client);
                }
		return multiPlexer;
	}
}
