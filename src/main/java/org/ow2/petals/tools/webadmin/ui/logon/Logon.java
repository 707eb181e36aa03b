package org.ow2.petals.tools.webadmin.ui.logon;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * Logon action; this action get login, password and server; if connection to petals is OK it forward to destination page
 * or "success" page if no destination page
 * 
 * 
 */
public class Logon extends Action {
    /**
     * Perform login action
     */
    public ActionForward execute(ActionMapping iActionMapping,
            ActionForm form, HttpServletRequest iRequest,
            HttpServletResponse iResponse) {
        Logger log = Logger.getLogger(Logon.class);

        DynaActionForm logonForm = (DynaActionForm) form;
        String petalsUser, petalsPort, petalsHost, petalsPwd, nextUrl;
        petalsUser = (String) logonForm.get("login");
        petalsPort = (String) logonForm.get("port");
        petalsHost = (String) logonForm.get("host");
        petalsPwd = (String) logonForm.get("password");
        nextUrl = (String) logonForm.get("nextUrl");
        AdminSession adminSession = AdminSession.getAdminSession(iRequest.getSession());
        InfoBean infoBean = adminSession.getInfoBean();
        
        try {
            if (!CollectorManager.isCollectorInitialized()) {
                CollectorManager.initCollector(petalsHost, petalsPort,
                    petalsUser, petalsPwd);
                CollectorServer collector = CollectorManager.getCollector();
                collector.checkDatabaseIsRunning();
            }
        } catch (DataCollectorServerException e) {
            infoBean.setMessage("Error : "
                    + StringHelper.formatExceptionMessage(e.getMessage()));
            infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
            // If login fails, destroy the collector
            log.error("Error : login failure", e);
            CollectorManager.destroyCollector();
            return iActionMapping.findForward("failure");
        }
        // if user asked for destination page, forward to it
        if (null != nextUrl && 0 != nextUrl.length() && isLocalPath(nextUrl)) {
            return new ActionForward(nextUrl, true);
        }
        // forward to success if no destination page
        return iActionMapping.findForward("success");
    }

    /**
     * Tell whether the given destination is a path inside this application
     */
    private static boolean isLocalPath(String url) {
        return url.startsWith("/") && !url.startsWith("//")
                && !url.startsWith("/\\");
    }
}
