/*
 * Starts or stops the data collector, choosing by an "action" value from the form, or from the
 * request parameter when the form value is null or empty. Only "start", in any case, takes the
 * start branch: it launches the database server, initializes the collector from the form's
 * connection fields and checks the database. Any other value, null included, stops listening, the
 * database server and its timer, then destroys the collector. On failure either branch records an
 * error in the session's info bean, tears everything down and forwards to "failure".
 */
package org.ow2.petals.tools.webadmin.ui.datacollector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.hsqldb.DatabaseManager;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.Logon;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * StartStopDatacollector action; this action start or stop the datacollector depending on the "action" parameter
 * 
 * 
 */
public class StartStopDatacollector extends Action {
    /**
     * Start or stop the data collector
     */
    public ActionForward execute(ActionMapping iActionMapping,
            ActionForm form, HttpServletRequest iRequest,
            HttpServletResponse iResponse) {
        // The logger is taken for the Logon class, so errors from this action are logged under
        // that category.
        Logger log = Logger.getLogger(Logon.class);

        DynaActionForm dcForm = (DynaActionForm) form;
        String action = (String) dcForm.get("action");
        if (StringHelper.isNullOrEmpty(action)) {
            action = iRequest.getParameter("action");
        }
        AdminSession adminSession = AdminSession.getAdminSession(iRequest
                .getSession());
        InfoBean infoBean = adminSession.getInfoBean();
        // start the data collector
        if ("start".equalsIgnoreCase(action)) {
            String petalsUser, petalsPort, petalsHost, petalsPwd;
            petalsUser = (String) dcForm.get("login");
            petalsPort = (String) dcForm.get("port");
            petalsHost = (String) dcForm.get("host");
            petalsPwd = (String) dcForm.get("password");
            // The database port stays a string until parsed; a null or non-numeric value makes
            // Integer.parseInt throw NumberFormatException, which the catch below handles like a
            // collector error.
            String dbPort = (String) dcForm.get("dbPort");
            try {
                // When the collector is already initialized nothing is started, and the request
                // falls through to "success".
                if (!CollectorManager.isCollectorInitialized()) {
                    CollectorServer.startDatabaseServer(Integer.parseInt(dbPort));
                    CollectorManager.initCollector(petalsHost, petalsPort,
                        petalsUser, petalsPwd);
                    CollectorServer collector = CollectorManager.getCollector();
                    collector.checkDatabaseIsRunning();
                }
            } catch (DataCollectorServerException | NumberFormatException e) {
                infoBean.setMessage("Error : "
                        + StringHelper.formatExceptionMessage(e.getMessage()));
                infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
                // If login fails, destroy the collector and stop the database server
                log.error("Error : login failure", e);
                // Teardown runs whichever step failed, even a port parse error raised before
                // anything was started.
                CollectorManager.destroyCollector();
                CollectorServer.stopDatabaseServer();
                return iActionMapping.findForward("failure");
            }
        } else {
            // stop the data collector
            try {
                if (CollectorManager.isCollectorInitialized()) {
                    CollectorServer collector = CollectorManager.getCollector();
                    // Listening is stopped first, then the database server and the timer, and the
                    // collector is destroyed last, after everything it used has been stopped.
                    collector.stopQueuesListening();
                    collector.stopMessagesListening();
                    CollectorServer.stopDatabaseServer();
                    // Shuts down the timer held by HSQLDB's DatabaseManager once the server is
                    // stopped.
                    DatabaseManager.getTimer().shutDown();
                    CollectorManager.destroyCollector();
                }
            } catch (DataCollectorServerException e) {
                infoBean.setMessage("Error : "
                        + StringHelper.formatExceptionMessage(e.getMessage()));
                infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
                // If stopping fails, destroy the collector and stop the database server
                log.error("Error : login failure", e);
                CollectorManager.destroyCollector();
                CollectorServer.stopDatabaseServer();
                return iActionMapping.findForward("failure");
            }
        }
        // Reached after a successful start or stop, and also when the collector was already in the
        // requested state.
        return iActionMapping.findForward("success");
    }
}
