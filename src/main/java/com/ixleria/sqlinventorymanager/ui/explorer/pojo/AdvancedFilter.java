/*
 * Holds one saved or unsaved advanced filter as a mutable bean: its name, view, user, two integer
 * flags, a saved flag, an id and the list of FilterProperty entries. The setters store values
 * without checks, and getFilter hands back the stored list itself. toString joins the fields into
 * one text, leaving out filter_id.
 */
package com.ixleria.sqlinventorymanager.ui.explorer.pojo;

import java.util.List;

public class AdvancedFilter
{

	private String filter_name;

	private String view_name;

	private int user_id;

	private int isunsaved;

	private boolean savedFilter;

	private int isupdate;

	private int filter_id;

	/**
	 * Stays null until setFilter is called, so callers reading it must allow for null.
	 */
	private List<FilterProperty> filter;

	public String getFilter_name()
	{
		return filter_name;
	}

	public void setFilter_name(String filter_name)
	{
		this.filter_name = filter_name;
	}

	public String getView_name()
	{
		return view_name;
	}

	public void setView_name(String view_name)
	{
		this.view_name = view_name;
	}

	public int getUser_id()
	{
		return user_id;
	}

	public void setUser_id(int user_id)
	{
		this.user_id = user_id;
	}

	public int getIsunsaved()
	{
		return isunsaved;
	}

	public void setIsunsaved(int isunsaved)
	{
		this.isunsaved = isunsaved;
	}

	public List<FilterProperty> getFilter()
	{
		return filter;
	}

	public void setFilter(List<FilterProperty> filter)
	{
		this.filter = filter;
	}

	public boolean isSavedFilter()
	{
		return savedFilter;
	}

	public void setSavedFilter(boolean savedFilter)
	{
		this.savedFilter = savedFilter;
	}


	/**
	 * Prints the filter list through the list's own toString, and labels isupdate as "Isupdate".
	 */
	@Override
	public String toString()
	{
		return "AdvancedFilter [filter_name=" + filter_name + ", view_name=" + view_name + ", user_id=" + user_id + ", isunsaved=" + isunsaved
				+ ", savedFilter=" + savedFilter + ", Isupdate=" + isupdate + ", filter="
				+ filter + "]";
	}

	public int getIsupdate()
	{
		return isupdate;
	}

	public void setIsupdate(int isupdate)
	{
		this.isupdate = isupdate;
	}

	public int getFilter_id()
	{
		return filter_id;
	}

	public void setFilter_id(int filter_id)
	{
		this.filter_id = filter_id;
	}

}
