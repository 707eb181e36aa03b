package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;

/**
 * SubdomainLVO; a subdomain of the domain: its servers by name
 */
public class SubdomainLVO {

    private final Map<String, ContainerLVO> servers = new LinkedHashMap<>();

    public Map<String, ContainerLVO> getServers() {
        return servers;
    }

    /**
     * Get the server of that name
     * 
     * @throws DataCollectorClientDoesNotExistException
     *             when the subdomain holds no such server
     */
    public ContainerLVO getServerLVO(String name) throws DataCollectorClientDoesNotExistException {
        ContainerLVO server = servers.get(name);
        if (server == null) {
            throw new DataCollectorClientDoesNotExistException("No server " + name + " in the subdomain");
        }
        return server;
    }
}
