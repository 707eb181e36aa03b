/*
 * Builds the DomainLVO the pages show by walking the collector's topology map, from subdomain name
 * to server names, and reading four attributes of each server through that server's
 * CollectorClient. updateDomainInfo drives the walk, and getComponents turns one string-array
 * attribute into ComponentLVO objects. Nothing is kept between calls: each call returns a new
 * domain. Any exception from the collector or a client leaves the method, so the half-built domain
 * is dropped and never returned.
 */
package org.ow2.petals.tools.webadmin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.CollectorClient;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ComponentLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.ContainerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.SubdomainLVO;

/**
 * DataCollectorHelper; builds what the pages show from what the collector reads of the containers
 */
public class DataCollectorHelper {

    /**
     * Build the domain: its subdomains, their servers and what each server holds
     * 
     * @param reloadTopology
     *            read the domain's topology from the container again first
     */
    public static DomainLVO updateDomainInfo(boolean reloadTopology) throws DataCollectorServerException,
            DataCollectorServerNotInitializedException, DataCollectorClientDoesNotExistException,
            DataCollectorClientException {
        CollectorServer collector = CollectorManager.getCollector();
        // When false, the walk uses whatever getTopology answers, without asking for a reload
        // first.
        if (reloadTopology) {
            collector.loadTopology();
        }
        DomainLVO domain = new DomainLVO();
        // Subdomains are put into the domain in the entry set's iteration order, and servers in
        // their list's order, so the order the pages show follows these.
        for (Map.Entry<String, List<String>> subdomain : collector.getTopology().entrySet()) {
            SubdomainLVO subdomainLVO = new SubdomainLVO();
            for (String server : subdomain.getValue()) {
                // Every server name in the topology needs a client in the collector; an unknown
                // name makes getCollectorClient throw (DataCollectorTest expects
                // DataCollectorClientDoesNotExistException for server9), which ends the whole
                // build.
                CollectorClient client = collector.getCollectorClient(server);
                // Binding components and service engines become ComponentLVO lists in the order
                // the client returns them, while assemblies and libraries stay as name lists; for
                // server1 the tests expect [bc-soap], [se-eip, se-xslt], [sa-routing] and
                // [sl-xml]. Arrays.asList gives fixed-size lists, so adding to them later throws.
                subdomainLVO.getServers().put(server, new ContainerLVO(
                        getComponents(client, "BindingComponents"), getComponents(client, "ServiceEngines"),
                        Arrays.asList((String[]) client.getAttribute("ServiceAssemblies")),
                        Arrays.asList((String[]) client.getAttribute("SharedLibraries"))));
            }
            domain.getSubdomains().put(subdomain.getKey(), subdomainLVO);
        }
        return domain;
    }

    /**
     * Wraps each name of the string-array attribute named by kind in a ComponentLVO, keeping the
     * array's order; an empty array gives an empty list.
     */
    private static List<ComponentLVO> getComponents(CollectorClient client, String kind)
            throws DataCollectorClientException {
        List<ComponentLVO> components = new ArrayList<>();
        for (String name : (String[]) client.getAttribute(kind)) {
            components.add(new ComponentLVO(name));
        }
        return components;
    }
}
