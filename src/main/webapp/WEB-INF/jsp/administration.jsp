<html><body><h1>Administration of ${server}</h1>
<%@ include file="/WEB-INF/jsp/message.jsp" %>
<c:set var="container" value="${adminSession.domain.subdomains[subdomain].servers[server]}"/>
<c:set var="hidden"><input type="hidden" name="subdomain" value="${subdomain}"><input type="hidden" name="server" value="${server}"></c:set>
<form method="post" action="uninstallComponent.do">${hidden}<select name="component">
<c:forEach var="c" items="${container.components}"><option>${c.name}</option></c:forEach>
</select><input type="submit" value="Uninstall the component"></form>
<form method="post" action="uninstallSA.do">${hidden}<select name="sa">
<c:forEach var="sa" items="${container.serviceAssemblies}"><option>${sa}</option></c:forEach>
</select><input type="submit" value="Undeploy the service assembly"></form>
<form method="post" action="uninstallSharedLibrary.do">${hidden}<select name="sl">
<c:forEach var="sl" items="${container.sharedLibraries}"><option>${sl}</option></c:forEach>
</select><input type="submit" value="Uninstall the shared library"></form>
<a href="showMenu.do">Monitoring</a></body></html>
