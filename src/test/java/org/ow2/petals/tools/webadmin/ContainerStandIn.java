/*
 * Runs stubs/ContainerStub.java in a child JVM with stubs/topology.txt and three free ports, one
 * per container, and waits for its ready line before the constructor returns. Tests use ports,
 * send, which writes a command line to the child's standard input, and stop, which destroys the
 * child.
 */
package org.ow2.petals.tools.webadmin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The container stand-in of stubs/, started with the shipped topology, its three containers on free ports
 */
public class ContainerStandIn {

    /**
     * ports[i] is the JMX port given to the i-th container line of the topology file.
     */
    final String[] ports = new String[3];

    private final Process process;

    public ContainerStandIn() throws IOException {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "stubs/ContainerStub.java", "stubs/topology.txt"));
        for (int i = 0; i < ports.length; i++) {
            ports[i] = String.valueOf(freePort());
            command.add(ports[i]);
        }
        process = new ProcessBuilder(command).redirectError(Redirect.INHERIT).start();
        // readLine blocks until the child prints its first line; a child that exits early gives
        // null, which also fails the check.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (!"ready".equals(line)) {
            throw new IOException("The container stand-in did not start");
        }
    }

    static int freePort() throws IOException {
        // Binding port 0 lets the system pick an unused port; the socket closes before returning,
        // so the port is free for the caller to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Send a message exchange to a component of a container */
    void send(String container, String component) throws IOException {
        process.getOutputStream().write(("send " + container + " " + component + "\n").getBytes());
        process.getOutputStream().flush();
    }

    void stop() {
        process.destroy();
    }
}
