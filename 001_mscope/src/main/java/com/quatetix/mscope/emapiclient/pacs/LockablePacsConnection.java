/*
 * Lets only one connection at a time use a given local receiver address (host:port). connect takes
 * a fair lock from a static map keyed by that address and keeps holding it after it returns, and
 * disconnect releases it. Connections with no receiver skip locking entirely. Each successful
 * connect must be followed by one disconnect; otherwise the address stays locked for every other
 * instance.
 */
package com.quatetix.mscope.emapiclient.pacs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.dcm4che2.net.ConfigurationException;

public class LockablePacsConnection extends PacsConnection {

	/**
	 * Holds one lock per receiver address, created on first use and never removed. Access to it is
	 * guarded by synchronizing on the map itself.
	 */
	private static final Map<PacsLocation, Lock> LOCKS = new HashMap<PacsLocation, Lock>();
	private static final Logger LOGGER = Logger.getLogger(LockablePacsConnection.class);
	
	public LockablePacsConnection(PacsURL url, boolean receiveCapability) {
		super(url, receiveCapability);
	}

	@Override
	protected void connect() throws IOException, ConfigurationException, InterruptedException {
		if (rcv == null) {
			super.connect();
			return;
		}
		PacsLocation target = new PacsLocation(rcv.getHostname() + ":" + rcv.getPort());
		Lock lock;
		synchronized (LOCKS) {
			lock = LOCKS.get(target);
			if (lock == null) {
				lock = new ReentrantLock(true);
				LOCKS.put(target, lock);
			}
		}
		lock.lock();
		boolean connected = false;
		try {
			super.connect();
			connected = true;
		} finally {
			// callers only disconnect after a successful connect, so release here on failure
			if (!connected) {
				lock.unlock();
			}
		}
	}

	@Override
	protected void disconnect() {
		super.disconnect();
		if (rcv == null) {
			return;
		}
		try {
			PacsLocation target = new PacsLocation(rcv.getHostname() + ":" + rcv.getPort());
			Lock lock;
			synchronized (LOCKS) {
				lock = LOCKS.get(target);
			}
			if (lock != null) {
				lock.unlock();
			}
		} catch (MalformedURLException e) {
			LOGGER.error("Bad URL can't recover", e);
		}
	}

	
	
}
