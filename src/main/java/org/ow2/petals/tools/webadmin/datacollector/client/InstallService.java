/*
 * Uninstalls components and shared libraries by handing each name to the client's invoke, which
 * calls the container MBean operation named after the method.
 */
package org.ow2.petals.tools.webadmin.datacollector.client;

import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;

/**
 * InstallService; uninstalls components and shared libraries from the client's container
 */
public class InstallService {

    private final CollectorClient client;

    /**
     * Package-private: CollectorClient.getInstallService builds a new one on each call.
     */
    InstallService(CollectorClient client) {
        this.client = client;
    }

    public void uninstallComponent(String component) throws DataCollectorClientException {
        client.invoke("uninstallComponent", component);
    }

    public void uninstallSharedLibrary(String sharedLibrary) throws DataCollectorClientException {
        client.invoke("uninstallSharedLibrary", sharedLibrary);
    }
}
