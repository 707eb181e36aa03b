package org.ow2.petals.tools.webadmin.datacollector.server.exception;

/**
 * Thrown when the collector can't connect to the container or reach its database
 */
public class DataCollectorServerException extends Exception {

    public DataCollectorServerException(String message) {
        super(message);
    }

    public DataCollectorServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
