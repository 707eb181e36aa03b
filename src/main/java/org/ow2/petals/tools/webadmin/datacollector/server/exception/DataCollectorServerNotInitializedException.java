package org.ow2.petals.tools.webadmin.datacollector.server.exception;

/**
 * Thrown when the collector has lost its connection to the container
 */
public class DataCollectorServerNotInitializedException extends Exception {

    public DataCollectorServerNotInitializedException(String message) {
        super(message);
    }
}
