/*
 * Undeploys a service assembly by name through the client's invoke, which calls the container
 * MBean operation of the same name.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * DeployService; undeploys service assemblies from the client's container
 */
public class DeployService {

    private final CollectorClient client;

    /**
     * Package-private: CollectorClient.getDeployService builds a new one on each call.
     */
    DeployService(CollectorClient client) {
        this.client = client;
    }

    public void undeployServiceAssembly(String serviceAssembly) throws DataCollectorClientException {
        client.invoke("undeployServiceAssembly", serviceAssembly);
    }
}
