package org.ow2.petals.tools.webadmin.ui.logon;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;

/**
 * LogonUtil; leads to the logon page, which comes back to the page asked for once logged on
 */
public class LogonUtil {

    private static final String LOGON_PAGE = "/logon.jsp";

    /**
     * Get the forward to the logon page, with nextUrl set to the path and query that the request asked for
     */
    public static ActionForward getLogonForward(HttpServletRequest request) {
        String nextUrl = request.getServletPath();
        if (request.getQueryString() != null) {
            nextUrl += "?" + request.getQueryString();
        }
        return new ActionForward(LOGON_PAGE + "?nextUrl=" + URLEncoder.encode(nextUrl, StandardCharsets.UTF_8));
    }
}
