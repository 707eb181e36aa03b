/*
 * Monitoring action that fills the form with the component list of one server inside one
 * subdomain, and picks which component is selected. The server and component names come from
 * request parameters, falling back to form values, and the subdomain comes from a request
 * attribute, falling back to a parameter. The domain description is loaded into the session once
 * and then walked from subdomain to server to component list. Collector errors are reported
 * through the session's info bean and the page still forwards to "success", except when the
 * collector is not initialized, where it is reset and the logon forward is returned.
 */
package org.ow2.petals.tools.webadmin.ui.monitoring;

import java.util.List;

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
import org.ow2.petals.tools.webadmin.ui.infra.bean.ComponentLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.DomainLVO;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.DataCollectorHelper;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * ShowQueuesInfo action; this action gets all the components for a server (selected by default is the
 * first one); if the collector connection is lost it forwards to the logon page
 * 
 * 
 */
public class ShowQueuesInfo extends MonitoringAction {
    /**
     * Title used when a client or server exception message is written to the info bean.
     */
    private static final String actionTitle = "get PEtALS queues details";

    final Logger log = Logger.getLogger(ShowQueuesInfo.class);

    /**
     * Perform ShowQueuesInfo action
     * 
     */
    @Override
    public ActionForward executeMonitoringAuthentified(
            ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest,
            HttpServletResponse iServletResponse) {
        AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        adminSession.setSelectedMenu(AdminSession.MONITORING);

        String serverName, component;
        // Request parameters take precedence; the form values below are used only when a parameter
        // is null or empty, so a request without them reuses the form's values.
        serverName = iServletRequest.getParameter("server");
        component = iServletRequest.getParameter("selectedComponent");
        DynaActionForm form = (DynaActionForm) iActionForm;
        if (StringHelper.isNullOrEmpty(component)) {
            component = form.getString("selectedComponent");
        }
        if (StringHelper.isNullOrEmpty(serverName)) {
            serverName = form.getString("serverName");
        }
        // selected subdomain must be specified
        String subdomainName;
        // A request attribute named "subdomain" is preferred over the parameter of the same name.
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

            // An unknown subdomain does not throw; it adds an error message and leaves the
            // component list unset.
            if (domainLVO.getSubdomains().containsKey(subdomainName)) {
                List<ComponentLVO> components = domainLVO.getSubdomains()
                        .get(subdomainName).getServerLVO(serverName)
                        .getComponents();
                form.set("components", components);
                // set the first component as default
                if (StringHelper.isNullOrEmpty(component)) {
                    // With no component requested, the first one listed becomes the selection,
                    // e.g. components [a, b] select "a"; a null or empty list leaves the selection
                    // unset.
                    if (components != null && components.size() > 0) {
                        form.set("selectedComponent", components.get(0)
                        .getName());
                    }
                } else {
                    // A requested component is kept as is, without checking that it appears in the
                    // list.
                    form.set("selectedComponent", component);
                }
            } else {
                fillInfoBean(adminSession, "Can't get PEtALS queues details"
                    + " : can't find subdomain " + subdomainName,
                    InfoBean.ERROR_MESSAGE);
            }
        } catch (DataCollectorServerException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle,
                    e.getMessage());
            log.error("Error : can't get PEtALS queues details", e);
        } catch (DataCollectorClientException e) {
            fillInfoBeanWithExceptionMessage(adminSession, actionTitle,
                    e.getMessage());
            log.error("Error : can't get PEtALS queues details", e);
        } catch (DataCollectorClientDoesNotExistException e) {
            fillInfoBean(
                    adminSession,
                    "Can't reach PEtALS client, your server list must be out of date",
                    InfoBean.ERROR_MESSAGE);
            log.error("Error : can't get PEtALS queues details", e);
        } catch (DataCollectorServerNotInitializedException e) {
            // collector has not been initialized : need to log as it has been
            // destroyed as soon as one error occurs in login phase
            // ask for login again
            CollectorManager.resetCollector();
            // The collector is reset before the message is stored, and this path returns early to
            // the logon forward, so "serverName" is not written to the form.
            fillInfoBean(adminSession,
                    "Connection to PEtALS lost, please refresh",
                    InfoBean.ERROR_MESSAGE);
            log.error("Connection to PEtALS lost : can't get PEtALS queues details", e);
            return (LogonUtil.getLogonForward(iServletRequest));
        }
        // set the server as current server
        form.set("serverName", serverName);
        // Reached after every other path, handled errors included, with "serverName" already set
        // on the form just above.
        return iActionMapping.findForward("success");
    }
}
