package org.ow2.petals.tools.webadmin.datacollector.client.exception;

/**
 * Thrown when a container or the database refuses what a collector client asks
 */
public class DataCollectorClientException extends Exception {

    public DataCollectorClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
