<%@ taglib uri="authentication.tld" prefix="authentication" %>
<authentication:login result="loggedIn" />
<% if ((Boolean) pageContext.getAttribute("loggedIn")) session.setAttribute("com.bea.p13n.usermgmt.profile", request.getRemoteUser()); %>
loggedIn=<%= pageContext.getAttribute("loggedIn") %> user=<%= request.getRemoteUser() %>
