package org.ow2.petals.tools.webadmin.datacollector.server.exception;

/**
 * Thrown when the collector holds no client for the server asked for
 */
public class DataCollectorClientDoesNotExistException extends Exception {

    public DataCollectorClientDoesNotExistException(String message) {
        super(message);
    }
}
