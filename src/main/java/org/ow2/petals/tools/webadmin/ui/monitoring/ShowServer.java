/*
 * Monitoring action that lists the binding components and service engines of one server in a
 * subdomain. It clears the session's selected component, puts the "server" parameter into the
 * form's "serverName", and takes the subdomain from a request attribute or, failing that, a
 * parameter. The domain description is loaded into the session once, then the server's container
 * entry is looked up in the named subdomain and its two component lists are copied into the form.
 * Collector errors go to the session's info bean and still forward to "success", except the
 * not-initialized case, which resets the collector and returns the logon forward.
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
import org.ow2.petals.tools.webadmin.ui.infra.bean.ContainerLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;

/**
 * ShowServer action; this action gets the binding components and service engines of the server; if the collector
 * connection is lost it forwards to the logon page
 * 
 * 
 */
public class ShowServer extends MonitoringAction {
    /**
     * Title used when a client or server exception message is written to the info bean.
     */
    private static final String actionTitle = "get PEtALS server";

    final Logger log = Logger.getLogger(ShowServer.class);

    /**
     * Perform ShowServer action
     * 
     */
    @Override
    public ActionForward executeMonitoringAuthentified(
            ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest,
            HttpServletResponse iServletResponse) {
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest
                .getSession());
        // The menu is selected before anything can fail, so it is set on every path.
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        // remove selected component from session
        adminSession.setSelectedComponent("");


        // selected subdomain must be specified
        DynaActionForm serverForm = (DynaActionForm) iActionForm;
        // The server name goes into the form before any lookup, so it is set even when the lookup
        // below fails.
        String serverName = iServletRequest.getParameter("server");
        serverForm.set("serverName", serverName);

        String subdomainName;
        // The attribute is checked first and wins over the parameter when both are present.
        if (iServletRequest.getAttribute("subdomain") != null) {
            subdomainName = (String) iServletRequest.getAttribute("subdomain");
        } else {
            subdomainName = iServletRequest.getParameter("subdomain");
        }
        try {
            // update domain info
            if (adminSession.getDomain() == null) {
                adminSession.setDomain(DataCollectorHelper
                        .updateDomainInfo(false));
            }
            DomainLVO domainLVO = adminSession.getDomain();

            // An unknown subdomain adds an error message instead of throwing, and the two
            // component lists stay unset.
            if (domainLVO.getSubdomains().containsKey(subdomainName)) {
                // The server's container entry supplies both lists copied below.
                ContainerLVO serverLVO = domainLVO.getSubdomains().get(subdomainName)
                        .getServerLVO(serverName);
                serverForm.set("bindingComponents", serverLVO
                        .getBindingComponents());
                serverForm.set("serviceEngines", serverLVO.getServiceEngines());
            } else {
                fillInfoBean(adminSession, "Can't get PEtALS server"
                    + " : can't find subdomain " + subdomainName,
                    InfoBean.ERROR_MESSAGE);
            }

        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle,
                    e.getMessage());
            log.error("Error : can't get PEtALS server", e);
        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle,
                    e.getMessage());
            log.error("Error : can't get PEtALS server", e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(
                    adminSession,
                    "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't get PEtALS server", e);
        } catch (DataCollectorServerNotInitializedException e) {
            // collector has not been initialized : need to log as it has been
            // destroyed as soon as one error occurs in login phase
            // ask for login again
            CollectorManager.resetCollector();
            // For a lost connection, the reset, the message and an early return to logon replace
            // the normal "success" forward.
            fillInfoBean(adminSession,
                    "Connection to PEtALS lost, please refresh",
                    InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get PEtALS server", e);
            return (LogonUtil.getLogonForward(iServletRequest));
        }

        // Also reached after the handled client and server errors, so those still end on the
        // success page.
        return iActionMapping.findForward("success");
    }
}
