<jsp:forward page="/showDatacollectorWelcome.do"/>
