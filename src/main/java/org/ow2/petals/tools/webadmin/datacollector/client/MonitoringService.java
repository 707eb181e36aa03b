/*
 * Writes and reads rows of the MESSAGE_EXCHANGE_SNAPSHOT table, opening a new database connection
 * per call through CollectorServer.getDatabaseConnection and closing it with try-with-resources.
 * Each row holds an exchange's id, the client's container name, the component, the state and a
 * millisecond time. Deletes and counts cover every container's rows, not only this client's. SQL
 * failures come back as DataCollectorClientException.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;

/**
 * MonitoringService; the message exchanges snapshots that the collector keeps in its database
 */
public class MonitoringService {

    private final CollectorClient client;

    MonitoringService(CollectorClient client) {
        this.client = client;
    }

    /**
     * Record a snapshot of each message exchange (id, component, state) of the client's container, taken now
     */
    public void addMessageExchangeSnapshots(List<Map<String, String>> exchanges) throws DataCollectorClientException {
        // The database server must be running, started by CollectorServer.startDatabaseServer,
        // with the table created by checkDatabaseIsRunning. One statement serves every exchange,
        // and each executeUpdate writes one row, so under JDBC's default auto-commit the rows
        // before a failing one stay written.
        try (Connection connection = CollectorServer.getDatabaseConnection();
                PreparedStatement statement = connection
                        .prepareStatement("INSERT INTO MESSAGE_EXCHANGE_SNAPSHOT VALUES (?, ?, ?, ?, ?)")) {
            for (Map<String, String> exchange : exchanges) {
                // A key missing from the map gives null, stored as SQL NULL.
                statement.setString(1, exchange.get("id"));
                statement.setString(2, client.getName());
                statement.setString(3, exchange.get("component"));
                statement.setString(4, exchange.get("state"));
                // Read per row, so the rows of one call may differ by a few milliseconds.
                statement.setLong(5, System.currentTimeMillis());
                statement.executeUpdate();
            }
        } catch (SQLException e) {
            throw new DataCollectorClientException(e.getMessage(), e);
        }
    }

    /**
     * Delete the snapshots taken before that time (ms)
     */
    public void deleteOlderMessageExchangesSnaphots(long time) throws DataCollectorClientException {
        try (Connection connection = CollectorServer.getDatabaseConnection();
                PreparedStatement statement = connection
                        .prepareStatement("DELETE FROM MESSAGE_EXCHANGE_SNAPSHOT WHERE TIME < ?")) {
            // Strict less-than: with time 1000, a row at 999 is deleted and one at 1000 stays.
            statement.setLong(1, time);
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new DataCollectorClientException(e.getMessage(), e);
        }
    }

    /**
     * Count the message exchanges recorded
     */
    public long getMessagesExchangesCount() throws DataCollectorClientException {
        // Three snapshots of one exchange count once here but three times in the snapshot count.
        return count("SELECT COUNT(DISTINCT ID) FROM MESSAGE_EXCHANGE_SNAPSHOT");
    }

    /**
     * Count the snapshots of message exchanges recorded
     */
    public long getMessagesExchangesSnapshotCount() throws DataCollectorClientException {
        return count("SELECT COUNT(*) FROM MESSAGE_EXCHANGE_SNAPSHOT");
    }

    private long count(String query) throws DataCollectorClientException {
        try (Connection connection = CollectorServer.getDatabaseConnection();
                ResultSet result = connection.createStatement().executeQuery(query)) {
            // COUNT gives one row even on an empty table, where its value is 0.
            result.next();
            return result.getLong(1);
        } catch (SQLException e) {
            throw new DataCollectorClientException(e.getMessage(), e);
        }
    }
}
