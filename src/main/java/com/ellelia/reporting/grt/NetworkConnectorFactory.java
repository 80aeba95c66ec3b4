package com.ellelia.reporting.grt;

/**
 * Creates the connectors to the GRT receiver.
 */
public class NetworkConnectorFactory {

	private NetworkConnectorFactory() {
	}

	/**
	 * Create a connector to host:port.
	 * 
	 * @param sHost
	 *            the host of the GRT receiver
	 * @param port
	 *            its port
	 * @return the connector, not yet connected
	 */
	public static AbstractNetworkConnector getConnector(String sHost, int port) {
		GrtLogger.logMsg("NetworkConnectorFactory::getConnector sHost=" + sHost + " port=" + port);
		return new AbstractNetworkConnector(sHost, port);
	}
}
