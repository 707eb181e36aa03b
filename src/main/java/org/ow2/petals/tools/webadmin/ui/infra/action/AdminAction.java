package org.ow2.petals.tools.webadmin.ui.infra.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * AdminAction; base of the administration actions: like the monitoring ones, they need the data collector
 */
public abstract class AdminAction extends MonitoringAction {

    @Override
    public ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {
        return executeAdminAuthentified(iActionMapping, iActionForm, iServletRequest, iServletResponse);
    }

    /**
     * Perform the administration action, the collector being initialized
     */
    public abstract ActionForward executeAdminAuthentified(ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest, HttpServletResponse iServletResponse);
}
