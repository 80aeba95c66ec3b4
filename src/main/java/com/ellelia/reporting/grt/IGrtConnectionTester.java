package com.ellelia.reporting.grt;

/**
 * GrtConnectionTester allows the user to make test connection
 * to GRT server
 */
public interface IGrtConnectionTester {

    /** Default response timeout in ms.*/
    int DEFAULT_RESPONSE_TIMEOUT = 5000;
    
    /**
     * Test connection to GrtReceiver host:port with
     * the timeout set by setTimeout(int) method
     * @throws GrtConnectionTesterException
     */
    boolean testConnection(String host, int port, GrtDOMLogger logger)
        throws GrtConnectionTesterException;

    /**
     * Test connection to GrtReceiver host:port with
     * the timeout set by setTimeout(int) method
     * @param throwsException throws a GrtConnectionTesterException when
     *        the test fails, instead of returning false
     * @throws GrtConnectionTesterException
     */
    boolean testConnection(String host, int port, GrtDOMLogger logger, boolean throwsException)
        throws GrtConnectionTesterException;
        
    /**
     * Checks if the server is running - <code>Boolean</code>
     * 
     * Returns <code>Boolean.TRUE</code> if the server is running, 
     * <code>Boolean.FALSE</code> if it is not running, and <code>null</code>
     * if could not check on server state. 
     * 
     * @return the information about server state
     */
    Boolean isServerRunning();
    
    
    /**
     * Checks if the server is going to accept customer's log - <code>Boolean</code>
     * 
     * Returns <code>Boolean.TRUE</code> if customer's log will be accepted by the server, 
     * <code>Boolean.FALSE</code> if it will not, and <code>null</code> if it is not known. 
     * 
     * @return the information about potential Data Center behavior. 
     */
    Boolean willServerAcceptMyLog();
    
    /**
        Sets the number of milliseconds to wait for a response from the GrtReceiver.

        A value other than zero means that you want to wait for a
        response at most for TIMEOUT milliseconds. If the response is not
        received before the timeout expired, testConnection
        throws a GrtConnectionTesterException.

        @param milliseconds  The specified timeout value.
        
        @see IGrtConnectionTester#DEFAULT_RESPONSE_TIMEOUT
      */
    void setTimeout(int milliseconds);
}
