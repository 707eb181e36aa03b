<%@ page contentType="text/xml" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<message type="${adminSession.infoBean.messageType}"><c:out value="${adminSession.infoBean.message}"/></message>
<c:set target="${adminSession.infoBean}" property="message" value="${null}"/>
