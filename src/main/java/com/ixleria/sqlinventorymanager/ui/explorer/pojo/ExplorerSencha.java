/*
 * Pairs a list of ExplorerPojo rows with a total count. Both are set on their own, so total need
 * not match the list size.
 */
package com.ixleria.sqlinventorymanager.ui.explorer.pojo;

import java.util.List;

public class ExplorerSencha
{
	private Integer total;

	private List<ExplorerPojo> explorerPojos;

	public List<ExplorerPojo> getExplorerPojos()
	{
		return explorerPojos;
	}

	public void setExplorerPojos(List<ExplorerPojo> explorerPojos)
	{
		this.explorerPojos = explorerPojos;
	}

	public Integer getTotal()
	{
		return total;
	}

	public void setTotal(Integer total)
	{
		this.total = total;
	}
}
