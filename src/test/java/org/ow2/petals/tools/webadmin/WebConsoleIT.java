/*
 * Walks the web console running in Jetty along a user's path, one step per test; the tests are
 * sorted by name, so step01 to step21 run in order, and each builds on the state the earlier steps
 * left: the collector started in step03, the removals of step10 to step12 and the settings of
 * step15. One HttpClient with a cookie manager acts as the browser, so the console's HTTP session
 * lasts across steps. Redirects are followed, so each answer is the final page. The containers
 * come from a ContainerStub process started once for the class, and the free port chosen here is
 * passed to the console as its database port.
 */
package org.ow2.petals.tools.webadmin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each job of the console, in the order a user takes them, from a browser's session against the application in
 * Jetty and the container stand-in
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebConsoleIT {

    /**
     * The port comes from the jetty.port system property, 8080 when unset.
     */
    private static final String CONSOLE = "http://localhost:" + System.getProperty("jetty.port", "8080") + "/";

    private static final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    private static ContainerStandIn standIn;

    private static String databasePort;

    @BeforeClass
    public static void start() throws Exception {
        standIn = new ContainerStandIn();
        databasePort = String.valueOf(ContainerStandIn.freePort());
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
    }

    /** Ask for a page, with the form's fields posted when given */
    private static String page(String path, String... form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(CONSOLE + path));
        // With fields, the request becomes a form POST; the fields are joined as given, so callers
        // pass values that need no URL encoding. Without fields it stays a GET.
        if (form.length > 0) {
            request.header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(String.join("&", form)));
        }
        // The body is returned whatever the status code, so every check rests on the page's
        // content.
        return browser.send(request.build(), BodyHandlers.ofString()).body();
    }

    private static void assertShows(String page, String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in " + page, page.contains(text));
        }
    }

    /**
     * Posts the start action for the given container port and password, always with the database
     * port chosen in start.
     */
    private static String start(String port, String password) throws Exception {
        return page("startStopDatacollector.do", "action=start", "host=localhost", "port=" + port, "login=admin",
                "password=" + password, "dbPort=" + databasePort);
    }

    @Test
    public void step01MonitoringWithoutCollectorAnswersTheLogonPage() throws Exception {
        // With no collector running, the monitoring page is expected to answer the logon page,
        // whose nextUrl keeps the path and query asked for, HTML-escaped with & as &amp;.
        assertShows(page("showQueuesInfo.do?subdomain=subdomain1&server=server0"), "<h1>Log on</h1>",
                "name=\"nextUrl\" value=\"/showQueuesInfo.do?subdomain=subdomain1&amp;server=server0\"");
    }

    @Test
    public void step02WrongPasswordAtStart() throws Exception {
        // The error is shown and the form still offers start, so the collector did not start.
        assertShows(start(standIn.ports[0], "wrong"), "Wrong login or password", "value=\"start\"");
    }

    @Test
    public void step03Start() throws Exception {
        // Starts against the second container, not the first; the status page then shows that
        // container's port and the database port.
        assertShows(start(standIn.ports[1], "admin"), "value=\"stop\"");
        assertShows(page("showDatacollectorStatus.do"), "localhost:" + standIn.ports[1], "port " + databasePort);
    }

    @Test
    public void step04Welcome() throws Exception {
        assertShows(page(""), "value=\"stop\"", "showDatacollectorStatus.do", "showDatacollectorAdmin.do",
                "showMenu.do");
    }

    @Test
    public void step05Menu() throws Exception {
        // The menu lists both subdomains and the servers of subdomain1, and links to the queues of
        // server2 in subdomain2.
        assertShows(page("showMenu.do"), ">subdomain1</a>", ">subdomain2</a>", "server0: ", "server1: ",
                "showQueuesInfo.do?subdomain=subdomain2&server=server2");
    }

    @Test
    public void step06Subdomain() throws Exception {
        assertShows(page("showSubdomain.do?subdomain=subdomain1"), ">server0</a>", ">server1</a>");
    }

    @Test
    public void step07Server() throws Exception {
        String server = page("showServer.do?subdomain=subdomain1&server=server1");
        assertShows(server, "<li>bc-soap</li></ul>", "<li>se-eip</li><li>se-xslt</li>");
    }

    @Test
    public void step08Queues() throws Exception {
        // With no selectedComponent, bc-soap is expected in bold with a link to se-rmi; selecting
        // se-rmi swaps the two.
        assertShows(page("showQueuesInfo.do?subdomain=subdomain1&server=server0"), "<b>bc-soap</b>",
                "selectedComponent=se-rmi\">");
        assertShows(page("showQueuesInfo.do?subdomain=subdomain1&server=server0&selectedComponent=se-rmi"),
                "<b>se-rmi</b>", "selectedComponent=bc-soap\">");
    }

    @Test
    public void step09UnknownSubdomainOrServer() throws Exception {
        // An unknown subdomain and an unknown server give different messages; the apostrophe comes
        // HTML-escaped as &#039;.
        assertShows(page("showServer.do?subdomain=nowhere&server=server0"), "can&#039;t find subdomain nowhere");
        assertShows(page("showServer.do?subdomain=subdomain1&server=server9"), "server list must be out of date");
    }

    @Test
    public void step10UninstallComponent() throws Exception {
        // The GET with refreshAll=true is expected to offer bc-jms; the POST then removes it, so
        // the page answered no longer offers it while se-pojo stays.
        assertShows(page("uninstallComponent.do?subdomain=subdomain2&server=server2&refreshAll=true"),
                "<option>bc-jms</option>");
        String page = page("uninstallComponent.do", "subdomain=subdomain2", "server=server2", "component=bc-jms");
        assertShows(page, "Component bc-jms successfully uninstalled", "<option>se-pojo</option>");
        assertFalse(page.contains("<option>bc-jms</option>"));
    }

    @Test
    public void step11UndeployServiceAssembly() throws Exception {
        String page = page("uninstallSA.do", "subdomain=subdomain2", "server=server2", "sa=sa-orders");
        assertShows(page, "Service Assembly sa-orders successfully uninstalled", "<option>sa-billing</option>");
        assertFalse(page.contains("<option>sa-orders</option>"));
    }

    @Test
    public void step12UninstallSharedLibrary() throws Exception {
        String page = page("uninstallSharedLibrary.do", "subdomain=subdomain2", "server=server2", "sl=sl-commons");
        assertShows(page, "sl-commons successfully uninstalled");
        assertFalse(page.contains("<option>sl-commons</option>"));
    }

    @Test
    public void step13ComponentRefusedByTheContainer() throws Exception {
        // With clientType=laszlo, AdminSession's LASZLO_CLIENT value, the answer is an XML message
        // element rather than an HTML page, and the exception text from ContainerStub's remove
        // follows the console's prefix.
        assertShows(page("uninstallComponent.do", "clientType=laszlo", "subdomain=subdomain2", "server=server2",
                "component=bc-none"), "<message type=\"error\">Can&#039;t uninstall component : "
                        + "No component bc-none in the container server2</message>");
    }

    @Test
    public void step14Settings() throws Exception {
        // The settings show the container and user, the database port, and a queues interval of
        // 10, before step15 changes it.
        assertShows(page("showDatacollectorAdmin.do"), "localhost:" + standIn.ports[1] + ", user admin",
                "port " + databasePort, "name=\"queuesCollectInterval\" value=\"10\"");
    }

    @Test
    public void step15Reconfigure() throws Exception {
        // The interval of 1 and two reconnection attempts are what the sleeps of step16 and step18
        // are sized for.
        assertShows(page("adminDatacollector.do", "queuesCollectInterval=1", "reconnectionInterval=1",
                "reconnectionAttempts=2"), "Datacollector successfully reconfigured",
                "name=\"queuesCollectInterval\" value=\"1\"", "name=\"reconnectionAttempts\" value=\"2\"");
    }

    @Test
    public void step16Status() throws Exception {
        standIn.send("server0", "bc-soap");
        // 4 seconds outlasts the three seconds the exchange stays queued in ContainerStub, so both
        // counts on the status page must be non-zero.
        Thread.sleep(4000);
        String status = page("showDatacollectorStatus.do");
        assertShows(status, "localhost:" + standIn.ports[1], "port " + databasePort + ", version 2.7.4");
        assertFalse(status, status.contains("Message exchanges: 0<"));
        assertFalse(status, status.contains("Snapshots: 0<"));
    }

    @Test
    public void step17EmptyDatabase() throws Exception {
        // days=0 is expected to clear everything, so both counts drop to 0.
        assertShows(page("adminDatacollector.do", "action=emptyDatabase", "days=0"),
                "Database has been successfully cleared");
        assertShows(page("showDatacollectorStatus.do"), "Message exchanges: 0<", "Snapshots: 0<");
    }

    @Test
    public void step18ConnectionLost() throws Exception {
        standIn.stop();
        // 5 seconds is meant to outlast the two reconnection attempts set in step15, after which
        // the console is expected to report the connection as lost.
        Thread.sleep(5000);
        assertShows(page("uninstallComponent.do", "subdomain=subdomain1", "server=server0", "component=bc-soap"),
                "Connection to PEtALS lost, please refresh");
        // A new ContainerStub process is started on new free ports for the remaining steps, which
        // is why step19 logs on with the new ports[1].
        standIn = new ContainerStandIn();
    }

    @Test
    public void step19Logon() throws Exception {
        // The answer is the subdomain2 page, so after logon the console followed nextUrl.
        assertShows(page("logon.do", "host=localhost", "port=" + standIn.ports[1], "login=admin",
                "password=admin", "nextUrl=/showSubdomain.do?subdomain=subdomain2"), "<h1>Subdomain subdomain2</h1>");
    }

    @Test
    public void step20ExternalNextUrlIgnoredAtLogon() throws Exception {
        // A nextUrl starting with // would point to another host; the console is expected to show
        // the monitoring page instead.
        assertShows(page("logon.do", "nextUrl=//example.org/"), "<h1>Monitoring</h1>");
    }

    @Test
    public void step21Stop() throws Exception {
        assertShows(page("startStopDatacollector.do", "action=stop"), "value=\"start\"");
        // Once the collector is stopped, the menu answers the logon page again, as in step01.
        assertShows(page("showMenu.do"), "<h1>Log on</h1>");
    }
}
