package org.ow2.petals.tools.webadmin.ui.infra.bean;

/**
 * ComponentLVO; a component installed on a server
 */
public class ComponentLVO {

    private final String name;

    public ComponentLVO(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
