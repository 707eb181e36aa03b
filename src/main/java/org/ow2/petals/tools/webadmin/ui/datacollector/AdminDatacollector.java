/*
 * Handles the data collector admin form in two modes chosen by the action parameter. With
 * "emptyDatabase" it deletes message exchange snapshots older than a number of days, through the
 * default collector client's monitoring service. Any other value applies the form's queue
 * interval, reconnection interval and reconnection attempts to the shared collector. Results go
 * into the session's info bean. Each caught error returns "failure" and every other path returns
 * "success". The three settings it reads are the fields ShowDatacollectorAdmin fills in.
 */
package org.ow2.petals.tools.webadmin.ui.datacollector;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.client.exception.DataCollectorClientException;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.StringHelper;

public class AdminDatacollector extends Action {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping iActionMapping, ActionForm form,
			HttpServletRequest iRequest, HttpServletResponse iResponse) {
		Logger log = Logger.getLogger(AdminDatacollector.class);
		DynaActionForm dcForm = (DynaActionForm) form;
		AdminSession adminSession = AdminSession.getAdminSession(iRequest
				.getSession());
		InfoBean infoBean = adminSession.getInfoBean();

		String action = iRequest.getParameter("action");
		
		try {
			// Fetched before branching, so both modes depend on obtaining the collector.
			CollectorServer collector = CollectorManager.getCollector();
			if ("emptyDatabase".equalsIgnoreCase(action)) {
				//suppression des snapshots plus vieux que...
				int days = Integer.parseInt(iRequest.getParameter("days"));
				
				// The cutoff is now minus days in milliseconds, with 24L forcing long arithmetic:
				// days = 7 gives 7 × 86,400,000 = 604,800,000 ms back; days = 0 gives the current
				// time. A missing or non-numeric days parameter makes parseInt throw
				// NumberFormatException, which is caught below.
				collector.getDefaultCollectorClient().getMonitoringService().deleteOlderMessageExchangesSnaphots(new Date().getTime() - (days * 24L * 60 * 60 * 1000));

				// Zero days is reported as a full clear, since the cutoff is the present moment.
				if(days == 0) {
					infoBean.setMessage("Database has been successfully cleared");
				} else {
					infoBean.setMessage("Messages older than "+ days +" days have been successfully deleted");
				}
				infoBean.setMessageType(InfoBean.SUCCESS_MESSAGE);
			} else {
				// The form holds these settings as strings; they are parsed only inside the
				// initialized check below.
				String queuesinterval = (String) dcForm.get("queuesCollectInterval");
				String reconnectionInterval = (String) dcForm.get("reconnectionInterval");
				String reconnectionAttempts = (String) dcForm.get("reconnectionAttempts");
				
				// When the collector is not initialized nothing is applied and no message is set,
				// yet the request still ends at "success".
				if (CollectorManager.isCollectorInitialized()) {
					collector.setQueuesCollectingInterval(Integer.parseInt(queuesinterval));
					collector.setReconnectionInterval(Integer.parseInt(reconnectionInterval));
					collector.setReconnectionAttempts(Integer.parseInt(reconnectionAttempts));
					
					infoBean.setMessage("Datacollector successfully reconfigured");
					infoBean.setMessageType(InfoBean.SUCCESS_MESSAGE);
				}
			}
		} catch (DataCollectorServerException | NumberFormatException e) {
			infoBean.setMessage("Error : "
					+ StringHelper.formatExceptionMessage(e.getMessage()));
			infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
			log.error("Error : can't admin datacollector", e);
			return iActionMapping.findForward("failure");
		} catch (DataCollectorClientException e) {
			infoBean.setMessage("Error : "
					+ StringHelper.formatExceptionMessage(e.getMessage()));
			infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
			log.error("Error : can't empty database", e);
			return iActionMapping.findForward("failure");
		} catch (DataCollectorServerNotInitializedException e) {
			infoBean.setMessage("Error : "
					+ StringHelper.formatExceptionMessage(e.getMessage()));
			infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
			log.error("Error : can't empty database", e);
			return iActionMapping.findForward("failure");
		}
		return iActionMapping.findForward("success");
	}

}
