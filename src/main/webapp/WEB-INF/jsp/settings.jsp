<html><body><h1>Data collector settings</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<c:set var="f" value="${datacollectorAdminForm.map}"/>
<p>Container: ${f.petalsHost}:${f.petalsPort}, user ${f.petalsUsername}<br>
Database: ${f.dbPath}, port ${f.dbPort}</p>
<form method="post" action="adminDatacollector.do">
Queues collecting interval (s) <input name="queuesCollectInterval" value="${f.queuesCollectInterval}"><br>
Reconnection interval (s) <input name="reconnectionInterval" value="${f.reconnectionInterval}"><br>
Reconnection attempts <input name="reconnectionAttempts" value="${f.reconnectionAttempts}"><br>
<input type="submit" value="Reconfigure"></form>
<form method="post" action="adminDatacollector.do"><input type="hidden" name="action" value="emptyDatabase">
Delete the snapshots older than <input name="days" value="0"> days <input type="submit" value="Empty database">
</form><a href="showDatacollectorWelcome.do">Data collector</a></body></html>
