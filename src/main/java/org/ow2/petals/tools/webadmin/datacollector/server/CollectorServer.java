package org.ow2.petals.tools.webadmin.datacollector.server;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.NotificationListener;

import org.apache.log4j.Logger;
import org.hsqldb.Database;
import org.hsqldb.jdbc.JDBCDriver;
import org.hsqldb.server.Server;
import org.hsqldb.server.ServerConstants;
import org.ow2.petals.tools.webadmin.datacollector.client.CollectorClient;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;

/**
 * CollectorServer; the data collector: one client to each container of the domain, the one logged on to as the
 * default, and the HSQLDB database where it records the snapshots of the message exchanges that the containers
 * notify and hold in their queues
 */
public class CollectorServer {

    final Logger log = Logger.getLogger(CollectorServer.class);

    private static final String DATABASE_NAME = "datacollector";

    /** Where the database's files lie: the system property datacollector.db.path, else datacollector/db */
    private static final String DATABASE_PATH = new File(System.getProperty("datacollector.db.path",
            "datacollector/db")).getAbsolutePath();

    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS MESSAGE_EXCHANGE_SNAPSHOT (ID VARCHAR(64), "
            + "CONTAINER VARCHAR(64), COMPONENT VARCHAR(128), STATE VARCHAR(16), TIME BIGINT)";

    private static Server databaseServer;

    private static int databasePort;

    private final String user;

    private final String password;

    private final long startTime = System.currentTimeMillis();

    private final Map<String, CollectorClient> clients = new HashMap<>();

    private final CollectorClient defaultClient;

    /** The names of the containers, by subdomain */
    private Map<String, List<String>> topology;

    private volatile boolean connected = true;

    private int queuesCollectingInterval = 10;

    private int reconnectionInterval = 5;

    private int reconnectionAttempts = 3;

    private final Timer timer = new Timer("datacollector", true);

    private TimerTask queuesListening;

    @SuppressWarnings("unchecked")
    private final NotificationListener messagesListener = (notification, client) -> record(
            (CollectorClient) client, List.of((Map<String, String>) notification.getUserData()));

    /**
     * Connect to the container at host and port, read the domain's topology, connect to its other containers and
     * listen to their message exchanges and queues
     */
    public CollectorServer(String host, String port, String user, String password)
            throws DataCollectorServerException {
        this.user = user;
        this.password = password;
        try {
            defaultClient = new CollectorClient(host, port, user, password);
            clients.put(defaultClient.getName(), defaultClient);
            loadTopology();
            for (CollectorClient client : clients.values()) {
                client.setListener(messagesListener);
            }
            startQueuesListening();
        } catch (DataCollectorClientException e) {
            close();
            throw new DataCollectorServerException(e.getMessage(), e);
        }
    }

    /**
     * Start the database server on that port, in place of the one started before
     */
    public static synchronized void startDatabaseServer(int port) throws DataCollectorServerException {
        stopDatabaseServer();
        Server server = new Server();
        server.setLogWriter(null);
        server.setDatabaseName(0, DATABASE_NAME);
        server.setDatabasePath(0, "file:" + DATABASE_PATH);
        server.setPort(port);
        server.start();
        if (server.getState() != ServerConstants.SERVER_STATE_ONLINE) {
            throw new DataCollectorServerException("Can't start the database server on port " + port + " : "
                    + server.getServerError(), server.getServerError());
        }
        databaseServer = server;
        databasePort = port;
    }

    /**
     * Stop the database server
     */
    public static synchronized void stopDatabaseServer() {
        if (databaseServer != null) {
            databaseServer.shutdownWithCatalogs(Database.CLOSEMODE_NORMAL);
            databaseServer = null;
        }
    }

    /**
     * Open a connection to the database
     */
    public static Connection getDatabaseConnection() throws SQLException {
        return JDBCDriver.getConnection("jdbc:hsqldb:hsql://localhost:" + databasePort + "/" + DATABASE_NAME,
                new Properties());
    }

    /**
     * Connect to the database, and create its table when missing
     * 
     * @throws DataCollectorServerException
     *             when the database doesn't answer
     */
    public void checkDatabaseIsRunning() throws DataCollectorServerException {
        try (Connection connection = getDatabaseConnection(); Statement statement = connection.createStatement()) {
            statement.execute(SCHEMA);
        } catch (SQLException e) {
            throw new DataCollectorServerException("The database is not running : " + e.getMessage(), e);
        }
    }

    public String getDatabasePath() {
        return DATABASE_PATH;
    }

    public int getDatabasePort() {
        return databasePort;
    }

    /**
     * Get the product version of the database server
     */
    public String getDatabaseVersion() throws DataCollectorServerException {
        try (Connection connection = getDatabaseConnection()) {
            return connection.getMetaData().getDatabaseProductVersion();
        } catch (SQLException e) {
            throw new DataCollectorServerException(e.getMessage(), e);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Read the domain's topology from the default container, and connect to the containers not connected yet
     */
    @SuppressWarnings("unchecked")
    public synchronized void loadTopology() throws DataCollectorClientException {
        Map<String, List<String>> newTopology = new LinkedHashMap<>();
        for (Map<String, String> container : (List<Map<String, String>>) defaultClient.getAttribute("Topology")) {
            String name = container.get("name");
            newTopology.computeIfAbsent(container.get("subdomain"), subdomain -> new ArrayList<>()).add(name);
            if (!clients.containsKey(name)) {
                clients.put(name, new CollectorClient(container.get("host"), container.get("port"), user, password));
            }
        }
        topology = newTopology;
    }

    public synchronized Map<String, List<String>> getTopology() {
        return topology;
    }

    /**
     * Get the client of the named server
     * 
     * @throws DataCollectorClientDoesNotExistException
     *             when the collector holds no client for it
     */
    public synchronized CollectorClient getCollectorClient(String server)
            throws DataCollectorClientDoesNotExistException, DataCollectorServerNotInitializedException {
        checkConnected();
        CollectorClient client = clients.get(server);
        if (client == null) {
            throw new DataCollectorClientDoesNotExistException("No client for the server " + server);
        }
        return client;
    }

    /**
     * Get the client of the container logged on to
     */
    public CollectorClient getDefaultCollectorClient() throws DataCollectorServerNotInitializedException {
        checkConnected();
        return defaultClient;
    }

    private void checkConnected() throws DataCollectorServerNotInitializedException {
        if (!connected) {
            throw new DataCollectorServerNotInitializedException("The data collector is not connected");
        }
    }

    public int getQueuesCollectingInterval() {
        return queuesCollectingInterval;
    }

    /**
     * Set the queues collecting interval (s), in force at once
     */
    public synchronized void setQueuesCollectingInterval(int queuesCollectingInterval) {
        this.queuesCollectingInterval = queuesCollectingInterval;
        if (queuesListening != null) {
            stopQueuesListening();
            startQueuesListening();
        }
    }

    public int getReconnectionInterval() {
        return reconnectionInterval;
    }

    public void setReconnectionInterval(int reconnectionInterval) {
        this.reconnectionInterval = reconnectionInterval;
    }

    public int getReconnectionAttempts() {
        return reconnectionAttempts;
    }

    public void setReconnectionAttempts(int reconnectionAttempts) {
        this.reconnectionAttempts = reconnectionAttempts;
    }

    private synchronized void startQueuesListening() {
        queuesListening = new TimerTask() {
            @Override
            public void run() {
                collectQueues();
            }
        };
        timer.schedule(queuesListening, queuesCollectingInterval * 1000L, queuesCollectingInterval * 1000L);
    }

    /**
     * Stop collecting the containers' queues
     */
    public synchronized void stopQueuesListening() {
        if (queuesListening != null) {
            queuesListening.cancel();
            queuesListening = null;
        }
    }

    /**
     * Stop recording the containers' message exchanges
     */
    public synchronized void stopMessagesListening() {
        for (CollectorClient client : clients.values()) {
            try {
                client.setListener(null);
            } catch (DataCollectorClientException e) {
                log.warn("Can't stop listening to the container " + client.getName() + " : " + e.getMessage());
            }
        }
    }

    private void record(CollectorClient client, List<Map<String, String>> exchanges) {
        try {
            client.getMonitoringService().addMessageExchangeSnapshots(exchanges);
        } catch (DataCollectorClientException e) {
            log.error("Can't record the message exchanges of the container " + client.getName(), e);
        }
    }

    /**
     * Record the exchanges waiting in each container's queues; a container that doesn't answer is connected
     * again, and when all the attempts fail the collector is closed
     */
    @SuppressWarnings("unchecked")
    private void collectQueues() {
        List<CollectorClient> polled;
        synchronized (this) {
            polled = new ArrayList<>(clients.values());
        }
        for (CollectorClient client : polled) {
            try {
                record(client, (List<Map<String, String>>) client.getAttribute("Queues"));
            } catch (DataCollectorClientException e) {
                log.warn("Connection to the container " + client.getName() + " lost : " + e.getMessage());
                if (!reconnect(client)) {
                    log.error("Can't connect to the container " + client.getName() + " again");
                    close();
                    return;
                }
            }
        }
    }

    private boolean reconnect(CollectorClient client) {
        for (int attempt = 1; attempt <= reconnectionAttempts && connected; attempt++) {
            try {
                Thread.sleep(reconnectionInterval * 1000L);
                client.connect();
                return true;
            } catch (DataCollectorClientException e) {
                log.warn("Attempt " + attempt + " to connect again failed : " + e.getMessage());
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Stop listening and close the connections to the containers
     */
    public synchronized void close() {
        connected = false;
        stopQueuesListening();
        timer.cancel();
        for (CollectorClient client : clients.values()) {
            client.close();
        }
    }
}
