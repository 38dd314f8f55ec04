package com.hp.ov.pd.netpath;

import com.hp.ov.cfa.util.ZLogging;
import com.hp.ov.cfa.util.ZURLToHTTP;

import java.net.URL;

/**
 * This class is used to spawn a new thread and register the probe with the
 * server.
 */

public class NPRegister extends Thread {

	private String probeName;
	private int probeTcpPort;
	private int probeHttpPort;
	private String serverName;
	private int serverPort;
	private ZLogging log;
	private static int retriesBeforeDoubling = 120; //Retry till 3600 seconds and then wait longer

	/**
	 * Constructor that initializes values required by the thread to resolve server name and
	 * send a registration request to the server.
	 */

	public NPRegister(ZLogging log, String probeName, int probeTcpPort, int probeHttpPort, String serverName, int serverPort) {
		this.log = log;
		this.probeName = probeName;
		this.probeTcpPort = probeTcpPort;
		this.probeHttpPort = probeHttpPort;
		this.serverName = serverName;
		this.serverPort = serverPort;
	}

	/**
	 * Here the actually sending of the probe registration happens.
	 */

	public void run() {
		long retries = 0;
		long retryWait = 30*1000; //Retry time - starts at 30 seconds
		long doublingLimit = 10*1000*1000; //Doubling limit
		boolean registered = false;
		URL url = null;
		String req = null;
		try {
			// Name, TCP port and HTTP port travel joined by '|' in the single PROBE_ADD parameter.
			req = "http://" + serverName + ":" + serverPort + "/central/central.req?" + "PROBE_ADD=" + probeName + "|" + probeTcpPort + "|" + probeHttpPort;
			url = new URL(req);
		} catch (Exception ex) {
			log.warning("(NPRegister) URL construction error!?!? " + ex);
			// The URL never changes during the thread's life, so a construction failure ends the
			// thread with no retry.
			return;
		}
		while (registered == false) {
			ZURLToHTTP h = new ZURLToHTTP(true);
			boolean success = h.sendRequest(url, true);
			if (success == false) {
        		// The first 120 failures each wait 30 s (3600 s in total). After that the wait
        		// doubles (60 s, 120 s, and so on) until it reaches at least 10,000,000 ms, which
        		// happens at 15,360,000 ms and then stays fixed.
        		if (retries < retriesBeforeDoubling) {
        			retries += 1;
        		}
        		else if (retryWait < doublingLimit) {
        			retryWait = 2 * retryWait; //Hang around for longer
        		}
        		try {
        			Thread.sleep(retryWait);
        		}
        		catch (InterruptedException e) {}
        		continue;
			}
			log.info("(NPRegister) registration with server completed successfully.");
			break;
		}
	}
}
