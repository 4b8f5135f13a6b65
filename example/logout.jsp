<%@ page session="false" %>
<%@ taglib uri="authentication.tld" prefix="authentication" %>
<authentication:logout invalidateSessions='<%= request.getParameter("invalidateSessions") %>'
	removeProfile='<%= request.getParameter("removeProfile") %>' />
<% HttpSession current = request.getSession(false); %>
user=<%= request.getRemoteUser() %> session=<%= current != null %> profile=<%= current == null ? null : current.getAttribute("com.bea.p13n.usermgmt.profile") %>
