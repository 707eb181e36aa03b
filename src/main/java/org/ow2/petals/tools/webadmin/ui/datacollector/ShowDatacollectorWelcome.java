/*
 * Sets the welcome form's "initialized" field to "ok" when CollectorManager reports the collector
 * initialized, then always forwards to "success".
 */
package org.ow2.petals.tools.webadmin.ui.datacollector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import org.ow2.petals.tools.webadmin.cron.CollectorManager;

public class ShowDatacollectorWelcome extends Action {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping iActionMapping, ActionForm form,
			HttpServletRequest iRequest, HttpServletResponse iResponse) {
		DynaValidatorForm dcForm = (DynaValidatorForm)form;
		
		// When the collector is not initialized the field is not touched, so it keeps whatever
		// value the form already had.
		if(CollectorManager.isCollectorInitialized()) {
			dcForm.set("initialized", "ok");
		}
		return iActionMapping.findForward("success");
	}

}
