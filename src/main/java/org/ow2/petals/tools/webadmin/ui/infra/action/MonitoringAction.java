package org.ow2.petals.tools.webadmin.ui.infra.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.ui.logon.LogonUtil;
import org.ow2.petals.tools.webadmin.util.StringHelper;

/**
 * MonitoringAction; base of the actions that need the data collector: without it they answer the logon page
 */
public abstract class MonitoringAction extends Action {

    /**
     * Hand on to executeMonitoringAuthentified when the collector is initialized, else forward to the logon page
     */
    @Override
    public ActionForward execute(ActionMapping iActionMapping, ActionForm iActionForm,
            HttpServletRequest iServletRequest, HttpServletResponse iServletResponse) {
        if (!CollectorManager.isCollectorInitialized()) {
            return LogonUtil.getLogonForward(iServletRequest);
        }
        return executeMonitoringAuthentified(iActionMapping, iActionForm, iServletRequest, iServletResponse);
    }

    /**
     * Perform the action, the collector being initialized
     */
    public abstract ActionForward executeMonitoringAuthentified(ActionMapping iActionMapping,
            ActionForm iActionForm, HttpServletRequest iServletRequest, HttpServletResponse iServletResponse);

    /**
     * Leave the message for the user in the session's info bean
     */
    protected void fillInfoBean(AdminSession adminSession, String message, String messageType) {
        InfoBean infoBean = adminSession.getInfoBean();
        infoBean.setMessage(message);
        infoBean.setMessageType(messageType);
    }

    /**
     * Leave the message of an exception for the user, as the error of the action titled
     */
    protected void fillInfoBeanWithExceptionMessage(AdminSession adminSession, String actionTitle, String message) {
        fillInfoBean(adminSession, "Can't " + actionTitle + " : " + StringHelper.formatExceptionMessage(message),
                InfoBean.ERROR_MESSAGE);
    }
}
