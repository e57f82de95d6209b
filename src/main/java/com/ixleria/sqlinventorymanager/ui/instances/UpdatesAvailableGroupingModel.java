/*
 * Groups SQL Server version records for a ZK grouped component: GroupsModelArray forms the groups
 * from the array with the given comparator, and each group heading shows the first record's pack
 * name.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;

import java.util.Comparator;
import java.util.List;

import org.zkoss.zul.GroupsModelArray;

public class UpdatesAvailableGroupingModel extends GroupsModelArray<SqlServerVersion, String, String, Object> {
	private final boolean showGroup;

	public UpdatesAvailableGroupingModel(List<SqlServerVersion> data, Comparator<SqlServerVersion> cmpr, boolean showGroup) {
		super(data.toArray(new SqlServerVersion[0]), cmpr);
		this.showGroup = showGroup;
	}

	@Override
	protected String createGroupHead(SqlServerVersion[] groupdata, int index, int col) {
		String ret = "";
		// Empty groups get an empty heading; a null pack name passes through as the heading.
		if (groupdata.length > 0) {
			SqlServerVersion ai = groupdata[0];
			ret = ai.getPackName();
		}
		return ret;
	}

}
