package org.ow2.petals.tools.webadmin.datacollector.client;

import java.io.IOException;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.log4j.Logger;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * CollectorClient; the collector's JMX connection to one container, with its install, deploy and monitoring
 * services
 */
public class CollectorClient {

    /** The name of the container's MBean */
    private static final String CONTAINER = "esb:type=Container";

    final Logger log = Logger.getLogger(CollectorClient.class);

    private final String host;

    private final String port;

    private final String user;

    private final String password;

    private JMXConnector connector;

    private final String name;

    /** The listener of the container's message exchange notifications, if any */
    private NotificationListener listener;

    /**
     * Connect to the container at host and port, with login and password
     */
    public CollectorClient(String host, String port, String user, String password)
            throws DataCollectorClientException {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        connect();
        name = (String) getAttribute("Name");
    }

    /**
     * Connect to the container, in place of the connection before if any, with the listener if any
     */
    public synchronized void connect() throws DataCollectorClientException {
        if (connector != null) {
            close();
        }
        try {
            connector = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host
                    + ":" + port + "/jmxrmi"), Map.of(JMXConnector.CREDENTIALS, new String[] { user, password }));
        } catch (IOException | SecurityException e) {
            throw new DataCollectorClientException("Can't connect to the container at " + host + ":" + port
                    + " : " + e.getMessage(), e);
        }
        setListener(listener);
    }

    /**
     * Listen to the container's message exchange notifications with that listener, in place of the one before;
     * null stops listening
     */
    public synchronized void setListener(NotificationListener newListener) throws DataCollectorClientException {
        try {
            if (listener != null && newListener != listener) {
                connector.getMBeanServerConnection().removeNotificationListener(new ObjectName(CONTAINER),
                        listener);
            }
            if (newListener != null) {
                connector.getMBeanServerConnection().addNotificationListener(new ObjectName(CONTAINER),
                        newListener, null, this);
            }
        } catch (JMException | IOException e) {
            throw new DataCollectorClientException(e.getMessage(), e);
        } finally {
            listener = newListener;
        }
    }

    /**
     * Read an attribute of the container
     */
    public Object getAttribute(String attribute) throws DataCollectorClientException {
        try {
            return connector.getMBeanServerConnection().getAttribute(new ObjectName(CONTAINER), attribute);
        } catch (JMException | IOException e) {
            throw new DataCollectorClientException(e.getMessage(), e);
        }
    }

    /**
     * Call an operation of the container on the element named
     * 
     * @throws DataCollectorClientException
     *             with the container's message when it refuses
     */
    void invoke(String operation, String element) throws DataCollectorClientException {
        try {
            connector.getMBeanServerConnection().invoke(new ObjectName(CONTAINER), operation,
                    new Object[] { element }, new String[] { String.class.getName() });
        } catch (MBeanException e) {
            throw new DataCollectorClientException(e.getTargetException().getMessage(), e);
        } catch (JMException | IOException e) {
            throw new DataCollectorClientException(e.getMessage(), e);
        }
    }

    /**
     * Get the name of the container
     */
    public String getName() {
        return name;
    }

    /**
     * Get the host, JMX port and user of the connection
     */
    public Map<String, String> getContainerProperties() {
        return Map.of("host", host, "jmxJNDIPort", port, "user", user);
    }

    public InstallService getInstallService() {
        return new InstallService(this);
    }

    public DeployService getDeployService() {
        return new DeployService(this);
    }

    public MonitoringService getMonitoringService() {
        return new MonitoringService(this);
    }

    /**
     * Close the connection
     */
    public void close() {
        try {
            connector.close();
        } catch (IOException e) {
            log.warn("Can't close the connection to the container " + name, e);
        }
    }
}
