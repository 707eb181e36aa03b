/*
 * Holds one server's lists as given, without copying, so later changes by the caller show through
 * the getters. Only getComponents builds a new list, joining the binding components and the
 * service engines.
 */
package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * ContainerLVO; a server of the domain: its binding components, service engines, service assemblies and shared
 * libraries
 */
public class ContainerLVO {

    private final List<ComponentLVO> bindingComponents;

    private final List<ComponentLVO> serviceEngines;

    private final List<String> serviceAssemblies;

    private final List<String> sharedLibraries;

    public ContainerLVO(List<ComponentLVO> bindingComponents, List<ComponentLVO> serviceEngines,
            List<String> serviceAssemblies, List<String> sharedLibraries) {
        // Lists are stored as given, null included, and getComponents needs both component lists
        // to be non-null.
        this.bindingComponents = bindingComponents;
        this.serviceEngines = serviceEngines;
        this.serviceAssemblies = serviceAssemblies;
        this.sharedLibraries = sharedLibraries;
    }

    /**
     * Get all the components: the binding components, then the service engines
     */
    public List<ComponentLVO> getComponents() {
        // A fresh list on each call, so adding to it leaves the stored lists unchanged. For
        // example, two binding components and one engine give three entries, with the bindings
        // first.
        List<ComponentLVO> components = new ArrayList<>(bindingComponents);
        components.addAll(serviceEngines);
        return components;
    }

    public List<ComponentLVO> getBindingComponents() {
        return bindingComponents;
    }

    public List<ComponentLVO> getServiceEngines() {
        return serviceEngines;
    }

    public List<String> getServiceAssemblies() {
        return serviceAssemblies;
    }

    public List<String> getSharedLibraries() {
        return sharedLibraries;
    }
}
