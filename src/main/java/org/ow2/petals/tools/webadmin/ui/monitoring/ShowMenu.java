/*
 * Struts monitoring action that marks the monitoring menu as selected, loads the domain
 * description into the session the first time it is needed, and copies it into the form's "domain"
 * property for the menu page. Each collector exception becomes an error message on the session's
 * info bean and a log entry, and a lost collector connection also resets the collector. Every path
 * forwards to "success", so the page is shown even after an error, just without "domain" being
 * set.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorClientDoesNotExistException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.action.MonitoringAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

/**
 * ShowMenu action; this action puts the domain info in the form; on collector errors it fills the info bean with the
 * error message
 * 
 * 
 */
public class ShowMenu extends MonitoringAction {
    /**
     * Title passed with the exception message to fillInfoBeanWithExceptionMessage for client and
     * server errors.
     */
    private static final String actionTitle = "get PEtALS components";

    final Logger log = Logger.getLogger(ShowMenu.class);

    /**
     * Perform ShowMenu action
     */
    @Override
    public ActionForward executeMonitoringAuthentified(
            ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest,
            HttpServletResponse iServletResponse) {

        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        DynaActionForm form = (DynaActionForm) iActionForm;

        try {
            // retrieve info on server(s) and keep it in session
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper
                        .updateDomainInfo(false));
            }
            // Skipped when the load above throws, leaving the form's "domain" untouched.
            form.set("domain", adminSession.getDomain());

        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle,
                    e.getMessage());
            log.error("Error : can't get PEtALS components", e);
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle,
                    e.getMessage());
            log.error("Error : can't get PEtALS components", e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(
                    adminSession,
                    "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't get PEtALS components", e);
        } catch (DataCollectorServerNotInitializedException e) {
            // collector has not been initialized : reset it and ask for a refresh
            CollectorManager.resetCollector();
            // Unlike the server, queue and subdomain actions, the not-initialized case here stays
            // on the success page and asks the user to refresh instead of forwarding to logon.
            fillInfoBean(adminSession,
                    "Connection to PEtALS lost, please refresh",
                    InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get PEtALS components", e);
        }

        // Returned on both the normal and the error paths.
        return iActionMapping.findForward("success");

    }
}
