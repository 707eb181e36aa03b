/*
 * Removes one component from a chosen server for an authenticated admin, unless the request only
 * asks to redisplay the screen. The server, component and subdomain come from request parameters.
 * The removal goes through the install service of that server's collector client, and the outcome
 * is written as an info message in the admin session. After a successful removal the session's
 * domain view is rebuilt. Success and every caught error end at the same forward choice, which
 * depends only on the client type.
 */
package org.ow2.petals.tools.webadmin.ui.administration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.AdminAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

public class UninstallComponent extends AdminAction {

    /**
     * Passed to fillInfoBeanWithExceptionMessage so client and server errors name the operation
     * that failed.
     */
    private static final String actionTitle = "uninstall component";

    final Logger log = Logger.getLogger(UninstallComponent.class);

    @Override
    public ActionForward executeAdminAuthentified(ActionMapping iActionMapping,
            ActionForm iActionForm, HttpServletRequest iServletRequest,
            HttpServletResponse iServletResponse) {
        String clientType = iServletRequest.getParameter("clientType");
        String server = iServletRequest.getParameter("server");
        String component = iServletRequest.getParameter("component");
        // The admin session carries the selected menu, the info message and the domain view, all
        // of which this action updates.
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.PETALS_ADMINISTRATION);
        // Server and subdomain go back on the request before any work, so the returned view has
        // them on success, on error and on a refresh-only request alike.
        iServletRequest.setAttribute("server", server);
        String subdomain =  iServletRequest.getParameter("subdomain");
        iServletRequest.setAttribute("subdomain", subdomain);
        try {
            // A non-empty refreshAll parameter skips the uninstall entirely; no message is set and
            // control goes straight to the forward choice.
            if (!StringHelper.isNullOrEmpty(iServletRequest.getParameter("refreshAll"))) {
                // do nothing.. just display the refresh screen
            } else {
                CollectorServer collector = CollectorManager.getCollector();
                collector.getCollectorClient(server).getInstallService()
                        .uninstallComponent(component);
                fillInfoBean(adminSession, "Component " + component
                        + " successfully uninstalled", InfoBean.SUCCESS_MESSAGE);
                // Reached only when the uninstall returned normally, so the rebuilt domain already
                // reflects the removal.
                adminSession.setDomain(DataCollectorHelper
                        .updateDomainInfo(false));
            }
        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e
                    .getMessage());
            log.error("Error : can't uninstall component", e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e
                    .getMessage());
            log.error("Error : can't uninstall component", e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(
                    adminSession,
                    "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't uninstall component", e);
        } catch (DataCollectorServerNotInitializedException e) {
            // The shared collector is reset before the user is asked to refresh, so the next
            // request obtains it from CollectorManager again.
            CollectorManager.resetCollector();
            fillInfoBean(adminSession, "Connection to PEtALS lost, please refresh",
                    InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't uninstall component", e);
        }
        // Calling equalsIgnoreCase on the constant means a missing clientType (null) yields false
        // and selects "success" rather than throwing.
        if (AdminSession.LASZLO_CLIENT.equalsIgnoreCase(clientType)) {
            return iActionMapping.findForward("laszlo_success");
        }
        return iActionMapping.findForward("success");
    }

}
