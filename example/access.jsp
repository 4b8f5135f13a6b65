<%@ taglib uri="entitlements.tld" prefix="entitlements" %>
<entitlements:isAccessAllowed resourceId="${param.resourceId}" capability="${param.capability}"
	roleScope="${empty param.roleScope ? 2 : param.roleScope}"
	inheritSecurityPolicy="${param.inheritSecurityPolicy}" id="allowed">access body</entitlements:isAccessAllowed>
allowed=<%= pageContext.getAttribute("allowed") %>
