/*
 * Stand-in of the ESB container, the one outside host of the web console: not the container, only the plain
 * part of it that the console's data collector calls over JMX, written from the console's own calls.
 *
 * From a topology file it serves each container listed on its own JMX port on localhost, behind the file's login
 * and password: the domain's topology, what each container holds (binding components, service engines, service
 * assemblies, shared libraries), and their removal; an unknown name is refused with an error.
 * A line "send <container> <component>" on its standard input takes a message exchange into that component's
 * queue and notifies it (state active); three seconds later the exchange leaves the queue, notified again (done).
 *
 * Start: java stubs/ContainerStub.java stubs/topology.txt [JMX port of the first container, of the second...]
 * It prints "ready" once all listen, and stops at the end of its standard input.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class ContainerStub {

    /** The domain's topology: subdomain, name, host and port of each container */
    static final List<Map<String, String>> topology = new ArrayList<>();

    /** What the console reads and calls of a container */
    public interface ContainerMBean {
        String getName();

        List<Map<String, String>> getTopology();

        String[] getBindingComponents();

        String[] getServiceEngines();

        String[] getServiceAssemblies();

        String[] getSharedLibraries();

        List<Map<String, String>> getQueues();

        void uninstallComponent(String name) throws Exception;

        void undeployServiceAssembly(String name) throws Exception;

        void uninstallSharedLibrary(String name) throws Exception;
    }

    /** A container: what it holds, by kind (bc, se, sa, sl), and the exchanges in its components' queues */
    public static class Container extends NotificationBroadcasterSupport implements ContainerMBean {
        final String name;

        final Map<String, Set<String>> held = new HashMap<>();

        final List<Map<String, String>> queues = new ArrayList<>();

        long sequence;

        Container(String name) {
            this.name = name;
            for (String kind : new String[] { "bc", "se", "sa", "sl" }) {
                held.put(kind, new LinkedHashSet<>());
            }
        }

        public String getName() {
            return name;
        }

        public List<Map<String, String>> getTopology() {
            return topology;
        }

        synchronized String[] list(String kind) {
            return held.get(kind).toArray(new String[0]);
        }

        public String[] getBindingComponents() {
            return list("bc");
        }

        public String[] getServiceEngines() {
            return list("se");
        }

        public String[] getServiceAssemblies() {
            return list("sa");
        }

        public String[] getSharedLibraries() {
            return list("sl");
        }

        synchronized void remove(String what, String element, String... kinds) throws Exception {
            for (String kind : kinds) {
                if (held.get(kind).remove(element)) {
                    return;
                }
            }
            throw new Exception("No " + what + " " + element + " in the container " + name);
        }

        public void uninstallComponent(String name) throws Exception {
            remove("component", name, "bc", "se");
        }

        public void undeployServiceAssembly(String name) throws Exception {
            remove("service assembly", name, "sa");
        }

        public void uninstallSharedLibrary(String name) throws Exception {
            remove("shared library", name, "sl");
        }

        public synchronized List<Map<String, String>> getQueues() {
            return new ArrayList<>(queues);
        }

        /** Take an exchange into the component's queue, and finish it three seconds later */
        synchronized void send(String component) {
            if (!held.get("bc").contains(component) && !held.get("se").contains(component)) {
                System.err.println("No component " + component + " in the container " + name);
                return;
            }
            Map<String, String> exchange = new HashMap<>(Map.of("id", name + "-" + ++sequence, "component",
                    component, "state", "active"));
            queues.add(exchange);
            announce(exchange);
            CompletableFuture.delayedExecutor(3, TimeUnit.SECONDS).execute(() -> {
                synchronized (this) {
                    queues.remove(exchange);
                    exchange.put("state", "done");
                    announce(exchange);
                }
            });
        }

        void announce(Map<String, String> exchange) {
            Notification notification = new Notification("esb.exchange", this, ++sequence);
            notification.setUserData(new HashMap<>(exchange));
            sendNotification(notification);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.rmi.server.hostname", "localhost");
        String[] login = new String[2];
        List<Container> containers = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("login")) {
                login = new String[] { words[1], words[2] };
            } else if (words[0].equals("container")) {
                int index = containers.size() + 1;
                containers.add(new Container(words[1]));
                topology.add(new HashMap<>(Map.of("subdomain", words[2], "name", words[1], "host", "localhost",
                        "port", index < args.length ? args[index] : words[3])));
            } else if (words.length == 2 && containers.size() > 0) {
                containers.get(containers.size() - 1).held.get(words[0]).add(words[1]);
            }
        }
        String[] credentials = login;
        JMXAuthenticator authenticator = given -> {
            if (given instanceof String[] && Arrays.equals((String[]) given, credentials)) {
                return new Subject();
            }
            throw new SecurityException("Wrong login or password");
        };
        for (int i = 0; i < containers.size(); i++) {
            String port = topology.get(i).get("port");
            MBeanServer server = MBeanServerFactory.newMBeanServer();
            server.registerMBean(containers.get(i), new ObjectName("esb:type=Container"));
            LocateRegistry.createRegistry(Integer.parseInt(port));
            JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:"
                    + port + "/jmxrmi"), Map.of(JMXConnectorServer.AUTHENTICATOR, authenticator), server).start();
        }
        System.out.println("ready");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null;) {
            String[] words = line.trim().split("\\s+");
            for (Container container : containers) {
                if (words.length == 3 && words[0].equals("send") && container.name.equals(words[1])) {
                    container.send(words[2]);
                }
            }
        }
        System.exit(0);
    }
}
