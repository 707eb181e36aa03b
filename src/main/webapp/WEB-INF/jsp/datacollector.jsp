<html><body><h1>Data collector</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<form method="post" action="startStopDatacollector.do">
<c:choose><c:when test="${datacollectorWelcomeForm.map.initialized == 'ok'}">
<input type="hidden" name="action" value="stop"><input type="submit" value="Stop">
<p><a href="showDatacollectorStatus.do">Status</a> <a href="showDatacollectorAdmin.do">Settings</a>
<a href="showMenu.do">Monitoring</a></p>
</c:when><c:otherwise>
<input type="hidden" name="action" value="start">
<%@ include file="/WEB-INF/jsp/container.jsp" %>
Database port <input name="dbPort" value="9001"><br>
<input type="submit" value="Start">
</c:otherwise></c:choose>
</form></body></html>
