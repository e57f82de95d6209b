/*
 * Gives instance-detail composers a shared way to read the selected instance from the session
 * attribute "INSTANCE_ID". A numeric value becomes instanceId. The text "all" sets allSelected and
 * instanceId -1. Any other failure is swallowed and leaves the fields as they were, for example 0
 * when the attribute is absent. getInstaceName reloads the id, fetches the SQL Server name over
 * REST and Java-escapes it. It returns null for "all" or on any exception, and it never stores the
 * name in the instanceName field.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import org.apache.commons.lang.StringEscapeUtils;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zul.Window;

public abstract class BaseInstanceDetailsComposer extends SelectorComposer<Window>
{
	protected int instanceId;
	protected String instanceName;
	//tracks whether all instances are selected (session instance id is "all")
	protected Boolean allSelected = false;

	protected void loadInstanceId() {
		Object arg = null;
		try
		{
			arg = Sessions.getCurrent().getAttribute("INSTANCE_ID");
			String strArg = arg.toString();
			instanceId = Integer.parseInt(strArg);
			
		} catch(NumberFormatException x) {
			if(arg != null && arg.toString().equals("all")) {
				allSelected = true;
				instanceId = -1;
			}
		} catch (Exception e) {
			
		}
		
	}
	
	protected String getInstaceName() {
		String instanceName = null;
		try
		{
			loadInstanceId();
			if (instanceId != -1)
			{
				instanceName = new SQLInventoryManagerRestClient().getInstance(instanceId).getSqlServerName();
				instanceName = StringEscapeUtils.escapeJava(instanceName);
			}
		}
		catch (RestException x) {
		}
		catch (Exception e) {
			
		}
		return instanceName; 
	}
}
