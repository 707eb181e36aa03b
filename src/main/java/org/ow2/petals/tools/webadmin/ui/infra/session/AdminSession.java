package org.ow2.petals.tools.webadmin.ui.infra.session;

import javax.servlet.http.HttpSession;

import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;

/**
 * AdminSession; what the console keeps for a user in its HTTP session: the menu selected, the domain read, the
 * component selected and the message of the last action
 */
public class AdminSession {

    public static final String PETALS_ADMINISTRATION = "administration";

    public static final String MONITORING = "monitoring";

    public static final String LASZLO_CLIENT = "laszlo";

    private static final String SESSION_ATTRIBUTE = "adminSession";

    private final InfoBean infoBean = new InfoBean();

    private String selectedMenu;

    private String selectedComponent;

    private DomainLVO domain;

    /**
     * Get the admin session kept in the HTTP session, created at the first call
     */
    public static synchronized AdminSession getAdminSession(HttpSession session) {
        AdminSession adminSession = (AdminSession) session.getAttribute(SESSION_ATTRIBUTE);
        if (adminSession == null) {
            adminSession = new AdminSession();
            session.setAttribute(SESSION_ATTRIBUTE, adminSession);
        }
        return adminSession;
    }

    public InfoBean getInfoBean() {
        return infoBean;
    }

    public void setSelectedMenu(String selectedMenu) {
        this.selectedMenu = selectedMenu;
    }

    public void setSelectedComponent(String selectedComponent) {
        this.selectedComponent = selectedComponent;
    }

    public DomainLVO getDomain() {
        return domain;
    }

    public void setDomain(DomainLVO domain) {
        this.domain = domain;
    }
}
