package org.ow2.petals.tools.webadmin.cron;

import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;

/**
 * CollectorManager; holds the application's one data collector
 */
public class CollectorManager {

    private static CollectorServer collector;

    /**
     * Connect a new collector to the container at host and port, with login and password
     */
    public static synchronized void initCollector(String host, String port, String user, String password)
            throws DataCollectorServerException {
        collector = new CollectorServer(host, port, user, password);
    }

    /**
     * Get the collector
     * 
     * @throws DataCollectorServerException
     *             when no collector is initialized
     */
    public static synchronized CollectorServer getCollector() throws DataCollectorServerException {
        if (collector == null) {
            throw new DataCollectorServerException("The data collector is not started");
        }
        return collector;
    }

    public static synchronized boolean isCollectorInitialized() {
        return collector != null;
    }

    /**
     * Drop the collector whose connection to the container is lost; the database server keeps running, so that
     * a logon connects again
     */
    public static void resetCollector() {
        destroyCollector();
    }

    /**
     * Close the collector's connections and drop it
     */
    public static synchronized void destroyCollector() {
        if (collector != null) {
            collector.close();
            collector = null;
        }
    }
}
