package org.ow2.petals.tools.webadmin.datacollector.client;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;

/**
 * MonitoringService; the message exchanges snapshots that the collector keeps in its database
 */
public class MonitoringService {

    /**
     * Delete the snapshots taken before that time (ms)
     */
    public void deleteOlderMessageExchangesSnaphots(long time) throws DataCollectorClientException {
        try (Connection connection = CollectorServer.getDatabaseConnection();
                PreparedStatement statement = connection
                        .prepareStatement("DELETE FROM MESSAGE_EXCHANGE_SNAPSHOT WHERE TIME < ?")) {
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
            result.next();
            return result.getLong(1);
        } catch (SQLException e) {
            throw new DataCollectorClientException(e.getMessage(), e);
        }
    }
}
