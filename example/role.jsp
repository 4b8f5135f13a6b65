<%@ taglib uri="entitlements.tld" prefix="entitlements" %>
<entitlements:isUserInRole roleName="${param.roleName}" roleMap="roleMap" id="inRole">role body</entitlements:isUserInRole>
inRole=<%= pageContext.getAttribute("inRole") %> roles=<%= pageContext.getAttribute("roleMap") %>
