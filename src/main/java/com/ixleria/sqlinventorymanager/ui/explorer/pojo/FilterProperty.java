package com.ixleria.sqlinventorymanager.ui.explorer.pojo;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One condition of an advanced filter, built in the browser. Its properties are kept as they
 * come and written back unchanged when the filter is sent to the service.
 */
public class FilterProperty
{

	/**
	 * LinkedHashMap keeps properties in the order they arrived, and they are written back in that
	 * order.
	 */
	private final Map<String, Object> properties = new LinkedHashMap<>();

	@JsonAnyGetter
	public Map<String, Object> getProperties()
	{
		return properties;
	}

	@JsonAnySetter
	public void setProperty(String name, Object value)
	{
		// A repeated name keeps the last value.
		properties.put(name, value);
	}

	@Override
	public String toString()
	{
		return "FilterProperty " + properties;
	}
}
