package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DomainLVO; the domain the collector reads: its subdomains by name
 */
public class DomainLVO {

    private final Map<String, SubdomainLVO> subdomains = new LinkedHashMap<>();

    public Map<String, SubdomainLVO> getSubdomains() {
        return subdomains;
    }
}
