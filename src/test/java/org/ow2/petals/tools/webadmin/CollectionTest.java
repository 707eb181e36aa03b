/*
 * Checks that the collector records the message exchanges of the ContainerStub process in its
 * database, records nothing once its listening is stopped, and drops its clients once the
 * container stays unreachable. Each test gets a new child process, database server and collector
 * from start, and stop tears them down, so no state passes between tests. The sleeps are sized
 * against the intervals set in start and the three seconds an exchange stays queued in
 * ContainerStub.
 */
package org.ow2.petals.tools.webadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.MonitoringService;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;

/**
 * The collector's recording of the message exchanges and its reconnection, against the container stand-in
 */
public class CollectionTest {

    private ContainerStandIn standIn;

    private CollectorServer collector;

    private MonitoringService monitoring;

    @Before
    public void start() throws Exception {
        standIn = new ContainerStandIn();
        // The database server runs on a free port before the collector is initialised against the
        // first container's JMX port.
        CollectorServer.startDatabaseServer(ContainerStandIn.freePort());
        CollectorManager.initCollector("localhost", standIn.ports[0], "admin", "admin");
        collector = CollectorManager.getCollector();
        collector.checkDatabaseIsRunning();
        // The interval of 1 and two reconnection attempts are what the sleeps below are sized for.
        collector.setQueuesCollectingInterval(1);
        collector.setReconnectionInterval(1);
        collector.setReconnectionAttempts(2);
        monitoring = collector.getDefaultCollectorClient().getMonitoringService();
        // Deleting snapshots older than a moment just past now clears anything left in the
        // database, so every count starts at zero.
        monitoring.deleteOlderMessageExchangesSnaphots(System.currentTimeMillis() + 1);
    }

    @After
    public void stop() {
        CollectorManager.destroyCollector();
        CollectorServer.stopDatabaseServer();
        standIn.stop();
    }

    @Test
    public void exchangesRecordedAndOlderSnapshotsDeleted() throws Exception {
        assertEquals(0, monitoring.getMessagesExchangesSnapshotCount());
        standIn.send("server0", "bc-soap");
        // 4.5 seconds outlasts the three seconds ContainerStub keeps the exchange queued before
        // its done notification.
        Thread.sleep(4500);
        assertEquals(1, monitoring.getMessagesExchangesCount());
        // two notifications, active and done, and the queue's snapshots while it waited
        long snapshots = monitoring.getMessagesExchangesSnapshotCount();
        assertTrue(String.valueOf(snapshots), snapshots > 2);
        // The time is taken after the first exchange is fully recorded and before the second is
        // sent, so deleting older snapshots removes only the first exchange: the count goes from 2
        // to 1.
        long time = System.currentTimeMillis();
        standIn.send("server2", "se-pojo");
        Thread.sleep(500);
        assertEquals(2, monitoring.getMessagesExchangesCount());
        monitoring.deleteOlderMessageExchangesSnaphots(time);
        assertEquals(1, monitoring.getMessagesExchangesCount());
    }

    @Test
    public void nothingRecordedAfterTheStops() throws Exception {
        collector.stopQueuesListening();
        collector.stopMessagesListening();
        standIn.send("server0", "bc-soap");
        // The wait gives the active notification time to arrive, had listening still been on; the
        // count must stay at zero.
        Thread.sleep(1500);
        assertEquals(0, monitoring.getMessagesExchangesSnapshotCount());
    }

    @Test
    public void containerLostAfterTheAttempts() throws Exception {
        standIn.stop();
        // 5 seconds is meant to outlast the two reconnection attempts set in start, after which
        // both the default client and a named one are expected to be gone.
        Thread.sleep(5000);
        assertThrows(DataCollectorServerNotInitializedException.class, collector::getDefaultCollectorClient);
        assertThrows(DataCollectorServerNotInitializedException.class, () -> collector.getCollectorClient("server2"));
    }
}
