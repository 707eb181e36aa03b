/*
 * Fills the data collector admin form with the current connection, database and collecting
 * settings before it is displayed. Host, port and user come from the default collector client's
 * container properties. The rest come from getters on the shared collector, each stored as a
 * string. Nothing is read unless CollectorManager reports the collector initialized, and otherwise
 * the form keeps what it held. A caught collector error becomes an info bean message and selects
 * "failure".
 */
package org.ow2.petals.tools.webadmin.ui.datacollector;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;
import org.ow2.petals.tools.webadmin.datacollector.server.CollectorServer;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerException;
import org.ow2.petals.tools.webadmin.datacollector.server.exception.DataCollectorServerNotInitializedException;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.StringHelper;

public class ShowDatacollectorAdmin extends Action {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping iActionMapping, ActionForm form,
			HttpServletRequest iRequest, HttpServletResponse iResponse) {
		DynaValidatorForm dcForm = (DynaValidatorForm) form;
		Logger log = Logger.getLogger(ShowDatacollectorAdmin.class);
		
		AdminSession adminSession = AdminSession.getAdminSession(iRequest.getSession());
		InfoBean infoBean = adminSession.getInfoBean();
		try {
			//On recupere les infos a afficher
			if(CollectorManager.isCollectorInitialized()) {
				CollectorServer collector = CollectorManager.getCollector();
				// A key absent from this map leaves the matching form field null, since Map.get
				// returns null for it.
				Map<String, String> defaultContainerProperties = collector.getDefaultCollectorClient().getContainerProperties();
				dcForm.set("petalsHost", defaultContainerProperties.get("host"));
				dcForm.set("petalsPort", defaultContainerProperties.get("jmxJNDIPort"));
				dcForm.set("petalsUsername", defaultContainerProperties.get("user"));
				// String.valueOf converts each getter result for the string form fields;
				// AdminDatacollector later parses the last three back with Integer.parseInt.
				dcForm.set("dbPath", String.valueOf(collector.getDatabasePath()));
				dcForm.set("dbPort", String.valueOf(collector.getDatabasePort()));
				dcForm.set("queuesCollectInterval", String.valueOf(collector.getQueuesCollectingInterval()));
				dcForm.set("reconnectionInterval", String.valueOf(collector.getReconnectionInterval()));
				dcForm.set("reconnectionAttempts", String.valueOf(collector.getReconnectionAttempts()));
			}
		} catch (DataCollectorServerException e) {
			infoBean.setMessage("Error : "
					+ StringHelper.formatExceptionMessage(e.getMessage()));
			infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
			log.error("Error : can't admin datacollector", e);
			return iActionMapping.findForward("failure");
		} catch (DataCollectorServerNotInitializedException e) {
			infoBean.setMessage("Error : "
					+ StringHelper.formatExceptionMessage(e.getMessage()));
			infoBean.setMessageType(InfoBean.ERROR_MESSAGE);
			log.error("Error : can't admin datacollector", e);
			return iActionMapping.findForward("failure");
		}
		// Also reached when the collector is not initialized, so the page is shown with its fields
		// unfilled.
		return iActionMapping.findForward("success");
	}

}
