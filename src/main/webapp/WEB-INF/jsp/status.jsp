<html><body><h1>Data collector status</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<c:set var="f" value="${datacollectorStatusForm.map}"/>
<p>Container: ${f.petalsHost}:${f.petalsPort}, user ${f.petalsUsername}<br>
Database: ${f.dbPath}, port ${f.dbPort}, version ${f.serverVersion}<br>
Started for: ${f.startedDuration}<br>
Message exchanges: ${f.messagesCount}<br>
Snapshots: ${f.messagesSnapshotCount}</p>
<a href="showDatacollectorWelcome.do">Data collector</a></body></html>
