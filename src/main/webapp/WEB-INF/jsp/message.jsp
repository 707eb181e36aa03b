<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:if test="${not empty adminSession.infoBean.message}">
<p class="${adminSession.infoBean.messageType}"><c:out value="${adminSession.infoBean.message}"/></p>
<c:set target="${adminSession.infoBean}" property="message" value="${null}"/>
</c:if>
