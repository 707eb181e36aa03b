/*
 * Checks the collector and DataCollectorHelper against the containers of the ContainerStub process
 * and a database server. One child process, database and collector are set up once and shared by
 * all tests, so a test that changes them must restore them: databaseRunningOrNot restarts the
 * database on the same port in a finally block. The collector is initialised against the first
 * container, and the expected names come from the topology file ContainerStub reads.
 */
package org.ow2.petals.tools.webadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ComponentLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ContainerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.SubdomainLVO;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

/**
 * The collector and the domain helper against the container stand-in and the database server
 */
public class DataCollectorTest {

    private static ContainerStandIn standIn;

    /**
     * Kept so that databaseRunningOrNot can restart the database on the port the collector was set
     * up with.
     */
    private static int databasePort;

    @BeforeClass
    public static void start() throws Exception {
        standIn = new ContainerStandIn();
        databasePort = ContainerStandIn.freePort();
        CollectorServer.startDatabaseServer(databasePort);
        CollectorManager.initCollector("localhost", standIn.ports[0], "admin", "admin");
    }

    @AfterClass
    public static void stop() {
        CollectorManager.destroyCollector();
        CollectorServer.stopDatabaseServer();
        standIn.stop();
    }

    /**
     * Maps components to their names in list order, so whole lists can be compared with
     * assertEquals, which checks order as well as content.
     */
    private static List<String> names(List<ComponentLVO> components) {
        List<String> names = new ArrayList<>();
        for (ComponentLVO component : components) {
            names.add(component.getName());
        }
        return names;
    }

    @Test
    public void topologyReadIntoTheDomain() throws Exception {
        // Comparing key lists checks order too: subdomain1 before subdomain2, server0 before
        // server1.
        DomainLVO domain = DataCollectorHelper.updateDomainInfo(false);
        assertEquals(List.of("subdomain1", "subdomain2"), new ArrayList<>(domain.getSubdomains().keySet()));
        SubdomainLVO subdomain = domain.getSubdomains().get("subdomain1");
        assertEquals(List.of("server0", "server1"), new ArrayList<>(subdomain.getServers().keySet()));
        ContainerLVO server = subdomain.getServerLVO("server1");
        assertEquals(List.of("bc-soap"), names(server.getBindingComponents()));
        assertEquals(List.of("se-eip", "se-xslt"), names(server.getServiceEngines()));
        // getComponents is expected to list the binding components before the service engines.
        assertEquals(List.of("bc-soap", "se-eip", "se-xslt"), names(server.getComponents()));
        assertEquals(List.of("sa-routing"), server.getServiceAssemblies());
        assertEquals(List.of("sl-xml"), server.getSharedLibraries());
    }

    @Test
    public void unknownServer() throws Exception {
        CollectorServer collector = CollectorManager.getCollector();
        // server9 is in no subdomain of the topology, so no client exists for it.
        assertThrows(DataCollectorClientDoesNotExistException.class, () -> collector.getCollectorClient("server9"));
    }

    @Test
    public void initCollectorRefusedWithWrongPasswordOrNoContainer() throws Exception {
        // The wrong password against the second container is expected to fail with a message
        // ending in the text of the SecurityException thrown by ContainerStub's authenticator.
        DataCollectorServerException e = assertThrows(DataCollectorServerException.class,
                () -> CollectorManager.initCollector("localhost", standIn.ports[1], "admin", "wrong"));
        assertTrue(e.getMessage(), e.getMessage().endsWith("Wrong login or password"));
        // Nothing listens on a freshly found free port, so the connection itself is expected to
        // fail.
        String noPort = String.valueOf(ContainerStandIn.freePort());
        assertThrows(DataCollectorServerException.class,
                () -> CollectorManager.initCollector("localhost", noPort, "admin", "admin"));
    }

    @Test
    public void databaseRunningOrNot() throws Exception {
        CollectorServer collector = CollectorManager.getCollector();
        collector.checkDatabaseIsRunning();
        // Stopping the database must make the check throw; the restart is in finally so the shared
        // database comes back for the other tests even when the assertion fails.
        CollectorServer.stopDatabaseServer();
        try {
            assertThrows(DataCollectorServerException.class, collector::checkDatabaseIsRunning);
        } finally {
            CollectorServer.startDatabaseServer(databasePort);
        }
        collector.checkDatabaseIsRunning();
    }
}
