/* grids.js - the client-side grids of the SQL Inventory Manager views, drawn as plain HTML tables.
 *
 * The composers call the entry points below through Clients.evalJavaScript with the JSON they serialize.
 * The first argument is the grid component's uuid written unquoted, so it reaches the script as the
 * DOM element of that id (an id string works too). A render draws the table into that element; the
 * matching update replaces its rows, page and sort. Every event goes to the widget of that element with
 * zAu.send as one string of comma-terminated fields, in the order the composer's getData parses:
 *   INST = id,keySelect,x,y,perPage,offset,orderName,orderType,pagingClick,isAdvance,
 *   EXPL = id,status,name(groupBy),x,y,perPage,offset,orderName,orderType,
 *   DASH = id,x,y,perPage,offset,orderName,orderType,
 *   HOST = DnsHostName,Name,TypeHost,ID,UsernameServer,PasswordServer,perPage,offset,orderName,orderType,
 *   LINK = linked,virtualization,virtualMac,type,serverID,instanceID,instanceName,keySelect,perPage,offset,orderName,orderType,
 * offset is the 1-based page; orderName is the sort column's name (below, after the header); orderType ASC/DESC;
 * keySelect 1 on onSelect, else 0; x,y are the page coordinates of the click (for the server's popups).
 *
 * Entry point (update)                                   element      events (data)
 * renderManagedInstanceSenchaGrid (updateStore)          senchaGrid   onSelect/onDeselect, onPaging, onSort, toolbar and row
 *   menu: onClickAddInstance, onClickActionImage, onClickCreatePDF|XLS|XMLMenuitemInstance, onClickViewDetails,
 *   onClickEditInstanceProperties, onClickEditTags, onClickEditOwner, onClickEditLocation, onClickEditCredential,
 *   onClickRefreshIcon, onClickDisableMonitoringMenu, onClickDecommissionIcon, onClickRemove, onOpenMenupopup (all INST)
 * renderPhysicalServersGrid (physicalServerUpdateStore)  senchaGrid   as managed; hosts with their instances as a tree
 * renderSqlLicenSeserverInfoGrid (updateSqlLicenSeserverStore), renderSqlLicenseInfoGrid (updateSqlLicenseInfoStore)
 *                                                        senchaGrid   as managed, plus onClickShowCoreTable (INST)
 * renderDiscoveredInstanceGrid (updateDiscoveredStore)   senchaGrid   select/paging/sort, export, onClickDiscovered,
 *   onClickAutoRegistered, onClickAddInstance, onClickLogInstance, onClickRemoveDiscovered (INST)
 * renderIgnoredInstanceGrid (updateIgnoredInstanceStore) senchaGrid   ..., onClickAddInstance, onClickMoveDiscovered (INST)
 * renderDecomissionedInstancesGrid (updateDecomissionedInstanceStore)
 *                                                        senchaGrid   ..., onClickAddInstance, onClickRecommission, onClickRemove
 * renderPatchesGrid (updatePatchesStore)                 senchaGrid   ..., onClickDisplayBuildList, onClickCheckNewBuildList,
 *   onClickRefreshIcon, onClickUpdatesAvailable (INST)
 * renderBiServicesGrid (updateBiServiceStore)            senchaGrid   ..., onClickDiscoverBiService (INST)
 * renderExplorerInstanceGrid, renderExplorerDBGrid, renderExplorerOwnerGrid, renderExplorerDbonAvaliblityGrid
 *   (updateExplorerStore, updateOwnerStore)              explorer     onPaging, onSort, onOpenMenupopup (instance and
 *   database rows), onClickDataBaseNamePopup (database name), onClickCreatePDF|XLS|XMLMenuitemExplorer (all EXPL)
 * renderPhysicalServerExplorerInstanceGrid (explorerInstancephysicalServerUpdateStore)
 *                                                        physicalServerExplorerSenchaGrid  onPaging (EXPL); sorts locally
 * renderDashboardSenchaGrid (updateStoreDashboardSenchaGrid)
 *                                                        dashboardSenchaGrid  onPaging, onSort, onOpenDialog (DASH)
 * renderInstanceDetailSenchaGrid (updateStoreInstanceDetailSenchaGrid)
 *                                                        instanceDetailSencha onPaging, onSort, onOpenDialog (name),
 *                                                                             onOpenPopup (row actions) (DASH)
 * renderVmConfigurationSenchaGrid (updateStoreVmConfigurationSenchaGrid)
 *                                                        vmConfigurationSenchaGrid  onOpenDialogHostServer (row click),
 *                                                                             onPaging (HOST); sorts locally
 * renderVmConfigurationLinkInstanceSenchaGrid (updateStoreVmConfigurationLinkInstanceSenchaGrid)
 *                                                        vmConfigurationLinkInstanceSenchaGrid  onSelect/onDeselect,
 *                                                                             onOpenDialog, onPaging (LINK); sorts locally
 * removeAdvancedFilter, applyAdvanceFilter*: the instances grids' advanced filter (one condition, drawn into the
 *   #applied_filters element the render gets): onClickAdvanedFilter, onClickCloseAppliedFilter on that element.
 *
 * Page services the composers call besides the grids (bottom of the file): oCommonService.setHostName (where the
 * product's REST service is), oDiscoverCenterOptionsCloudPanel.renderCloudPanel (the discovery options' cloud tab),
 * checkConnectedToServer / renderForm / closeSenchaWindowAfterCloseDialog (the VM host server dialog),
 * closeWindowWithSenchaGridReset, removeWidgeDashboard / removeWidgeDetails / removeWidge (a chart dialog's remove
 * button) and checkError.
 */
(function (w) {
	'use strict';

	var grids = {}, advanced = false, menu = null;
	var INST = 'id,keySelect,x,y,perPage,offset,orderName,orderType,pagingClick,isAdvance',
		EXPL = 'id,status,name,x,y,perPage,offset,orderName,orderType',
		DASH = 'id,x,y,perPage,offset,orderName,orderType',
		HOST = 'DnsHostName,Name,TypeHost,ID,UsernameServer,PasswordServer,perPage,offset,orderName,orderType',
		LINK = 'linked,virtualization,virtualMac,type,serverID,instanceID,instanceName,keySelect,perPage,offset,orderName,orderType';
	var EXPORT_INST = 'onClickCreatePDFMenuitemInstance|Export PDF;onClickCreateXLSMenuitemInstance|Export XLS;'
			+ 'onClickCreateXMLMenuitemInstance|Export XML',
		EXPORT_EXPL = 'onClickCreatePDFMenuitemExplorer|Export PDF;onClickCreateXLSMenuitemExplorer|Export XLS;'
			+ 'onClickCreateXMLMenuitemExplorer|Export XML',
		MANAGED_ACTS = 'onClickViewDetails|View details;onClickEditInstanceProperties|Edit properties;onClickEditTags|Edit tags;'
			+ 'onClickEditOwner|Edit owner;onClickEditLocation|Edit location;onClickEditCredential|Edit credentials;'
			+ 'onClickRefreshIcon|Refresh data;onClickDisableMonitoringMenu|Disable monitoring;'
			+ 'onClickDecommissionIcon|Decommission;onClickRemove|Remove;onOpenMenupopup|More actions...',
		MANAGED_TOOLS = 'onClickAddInstance|Add SQL Server;onClickActionImage|Bulk actions;' + EXPORT_INST;
	// Row actions whose handler reads the row id of the last getData, not only the selection.
	var NEEDS_ID = {onClickLogInstance: 1};

	/* Column spec: "key|Header|kinds|sortName". key may list alternatives "a/b" (first present wins, for
	 * tree rows of two kinds); kinds: icon:urlKey, link:urlKey, ev:onEvent (comma separated). */
	function cfg(o) {
		o.cols = o.cols.map(function (s) {
			var p = s.split('|');
			return {k: p[0], t: p[1], kinds: p[2] ? p[2].split(',') : [], s: p[3] || p[0].split('/')[0]};
		});
		o.tools = acts(o.tools);
		o.acts = acts(o.acts);
		o.fields = o.fields.split(',');
		return o;
	}
	function acts(s) {
		return (s || '').split(';').filter(Boolean).map(function (a) {
			a = a.split('|');
			return {ev: a[0], t: a[1]};
		});
	}
	function inst(o) {
		o.fields = INST; o.check = true; o.selectFirst = true; o.slot = 'instances';
		return cfg(o);
	}

	var C = {
		managed: inst({
			cols: ['name|Instance|icon:statusIconUrl,link:instanceDetailsUrl|SQLServerName', 'availability|Status||InstanceState',
				'responseTime|Response time (ms)||ResponseTime', 'sql_version|Version||SqlVersion', 'sql_edition|Edition||SqlEdition',
				'total_database_count|Databases||DatabaseCount', 'size|Size (MB)||DatabaseSizeMB', 'owner|Owner||Owner',
				'location|Location||Location', 'clustered|Clustered||IsClustered', 'instance_type_name|Type||InstanceTypeName',
				'DiscoveryMethods|Discovered by||DiscoveryMethods'],
			tools: MANAGED_TOOLS, acts: MANAGED_ACTS}),
		physical: inst({
			tree: ['hosts', 'instance'],
			cols: ['hostname/SQLServerName|Host / instance|icon:statusIconUrl|SQLServerName', 'hostType|Host type||HostIsVirtual',
				'os|OS', 'model|Model', 'host_cpu_name/HostCpuName|CPU||HostCpuName', 'cpu_speeds_mhz/cpuSpeed|CPU MHz',
				'host_physical_cores/HostPhysicalCores|Physical cores||HostPhysicalCores',
				'host_logical_cores/HostLogicalCores|Logical cores||HostLogicalCores', 'vhs_capacity|Capacity', 'vhs_free_space|Free space',
				'clustered/IsClustered|Clustered||IsClustered', 'sql_version/DisplaySqlVersion|Version||SqlVersion',
				'sql_edition/SqlEdition|Edition||SqlEdition', 'instance_type_name/InstanceTypeName|Type||InstanceTypeName'],
			tools: MANAGED_TOOLS, acts: MANAGED_ACTS}),
		physicalLicense: inst({
			tree: ['hosts', 'instance'],
			cols: ['hostname/SQLServerName|Host / instance|icon:statusIconUrl|SQLServerName', 'hostType|Host type||HostIsVirtual',
				'host_cpu_name/HostCpuName|CPU||HostCpuName', 'host_physical_cores/HostPhysicalCores|Physical cores||HostPhysicalCores',
				'host_logical_cores/HostLogicalCores|Logical cores||HostLogicalCores', 'cores_per_processor/Cores|Cores||Cores',
				'CoreFactor|Core factor', 'PossibleCoreLicenses|Core licenses', 'IsFullyLicensedwithSA|Licensed with SA',
				'sql_version/DisplaySqlVersion|Version||SqlVersion', 'sql_edition/SqlEdition|Edition||SqlEdition'],
			tools: MANAGED_TOOLS + ';onClickShowCoreTable|Core factor table', acts: MANAGED_ACTS}),
		license: inst({
			cols: ['name|Instance|link:instanceDetailsUrl|SQLServerName', 'sql_version|Version||SqlVersion',
				'sql_edition|Edition||SqlEdition', 'hostname|Host||HostName', 'host_cpu_name|CPU||HostCpuName',
				'host_physical_cores|Physical cores||HostPhysicalCores', 'host_logical_cores|Logical cores||HostLogicalCores',
				'cores_per_processor|Cores||Cores', 'core_factor|Core factor||CoreFactor',
				'possible_core_licenses|Core licenses||PossibleCoreLicenses', 'host_is_virtual|Virtual host||HostIsVirtual',
				'is_fully_licensed_with_sa|Licensed with SA||IsFullyLicensedwithSA', 'last_changed|Last changed||LastChanged',
				'instance_type_name|Type||InstanceTypeName'],
			tools: MANAGED_TOOLS + ';onClickShowCoreTable|Core factor table', acts: MANAGED_ACTS}),
		discovered: inst({
			cols: ['name|Instance||SQLServerName', 'sql_version|Version||SqlVersion', 'sql_edition|Edition||SqlEdition',
				'first_discovered|First discovered||FirstDiscovered', 'instance_type_name|Type||InstanceTypeName',
				'DiscoveryMethods|Discovered by||DiscoveryMethods'],
			tools: 'onClickDiscovered|Discover instances;onClickAutoRegistered|Auto-registration options;'
				+ 'onClickAddInstance|Add SQL Server;' + EXPORT_INST,
			acts: 'onClickAddInstance|Add to managed;onClickLogInstance|Log into instance;onClickRemoveDiscovered|Ignore'}),
		ignored: inst({
			cols: ['name|Instance||SQLServerName', 'sql_version|Version||SqlVersion', 'sql_edition|Edition||SqlEdition',
				'first_discovered|First discovered||FirstDiscovered', 'instance_type_name|Type||InstanceTypeName'],
			tools: 'onClickAddInstance|Add SQL Server;' + EXPORT_INST,
			acts: 'onClickAddInstance|Add to managed;onClickMoveDiscovered|Move to discovered'}),
		decommissioned: inst({
			cols: ['name|Instance||SQLServerName', 'sql_version|Version||SqlVersion', 'sql_edition|Edition||SqlEdition',
				'total_database_count|Databases||DatabaseCount', 'size|Size (MB)||DatabaseSizeMB', 'owner|Owner||Owner',
				'location|Location||Location', 'instance_type_name|Type||InstanceTypeName',
				'decommissioned_date|Decommissioned||DecommissionedDate'],
			tools: 'onClickAddInstance|Add SQL Server;' + EXPORT_INST,
			acts: 'onClickRecommission|Recommission;onClickRemove|Remove'}),
		patches: inst({
			cols: ['instance_name|Instance|link:instanceDetailsUrl|SQLServerName', 'build|Build|link:sqlVersionLink|SqlVersion',
				'sql_edition|Edition||SqlEdition', 'database_count|Databases||DatabaseCount', 'owner|Owner||Owner',
				'status|Build status', 'supported|Supported', 'updatesAvailable|Updates available|ev:onClickUpdatesAvailable'],
			tools: 'onClickDisplayBuildList|Display build list;onClickCheckNewBuildList|Check for new build list;'
				+ 'onClickRefreshIcon|Refresh data;' + EXPORT_INST}),
		bi: inst({
			cols: ['serviceName|Service||BiServiceName', 'machineName|Machine||HostName', 'serviceType|Type||BiServiceType',
				'Status|Status||BiServiceStatus', 'serverVersion|Version||SqlVersion', 'edition|Edition||SqlEdition',
				'firstDiscoveredUtc|First discovered||FirstDiscovered'],
			tools: 'onClickDiscoverBiService|Discover BI services;' + EXPORT_INST}),
		explorerInstance: cfg({fields: EXPL, slot: 'explorer', tools: EXPORT_EXPL, acts: 'onOpenMenupopup|Actions',
			cols: ['name|Instance|icon:statusIconUrl,link:instanceDetailsUrl', 'statusDescription|Status|', 'version|Version||sqlVersion',
				'reponseTime|Response time (ms)||responseTime', 'databaseCount|Databases', 'dataSize|Data (MB)||totalDataSize',
				'logSize|Log (MB)||totalLogSize', 'activityPerSec|Transactions/sec||transactionsPerSec']}),
		explorerDatabase: cfg({fields: EXPL, slot: 'explorer', tools: EXPORT_EXPL, acts: 'onOpenMenupopup|Actions',
			cols: ['name|Database|icon:statusIconUrl,ev:onClickDataBaseNamePopup', 'instanceName|Instance',
				'statusDescription|Status|', 'dataBaseSize|Size (MB)||databaseSize', 'dataSize|Data (MB)', 'logSize|Log (MB)',
				'activityPerSec|Transactions/sec||transactionsPerSec']}),
		explorerGroup: cfg({fields: EXPL, slot: 'explorer', tools: EXPORT_EXPL,
			cols: ['name|Name', 'instancesCount|Instances||instanceCount', 'databaseCount|Databases', 'dataSize|Data (MB)||totalDataSize',
				'logSize|Log (MB)||totalLogSize', 'activityPerSec|Transactions/sec||transactionsPerSec']}),
		explorerAog: cfg({fields: EXPL, slot: 'explorer', tools: EXPORT_EXPL,
			cols: ['name|Availability group', 'listner|Listener||listener', 'primaryNode|Primary node',
				'secondaryNode|Secondary nodes||secondaryNodesToDisplay', 'databaseCount|Databases', 'dataSize|Data (MB)||totalDataSize',
				'logSize|Log (MB)||totalLogSize']}),
		explorerPhysical: cfg({fields: EXPL, slot: 'explorerPhysical', tree: ['hosts', 'instance'], localSort: true,
			cols: ['hostname/SQLServerName|Host / instance|icon:statusIconUrl', 'hostType|Host type', 'os|OS', 'model|Model',
				'host_cpu_name/HostCpuName|CPU', 'cpu_speeds_mhz/cpuSpeed|CPU MHz', 'host_physical_cores/HostPhysicalCores|Physical cores',
				'host_logical_cores/HostLogicalCores|Logical cores', 'vhs_capacity|Capacity', 'vhs_free_space|Free space',
				'clustered/IsClustered|Clustered', 'sql_version/DisplaySqlVersion|Version', 'sql_edition/SqlEdition|Edition']}),
		dashboard: cfg({fields: DASH, slot: 'dashboard', acts: 'onOpenDialog|Actions',
			cols: ['Name|Instance|icon:iconURL,link:link', 'statusLabel|Status||InstanceState',
				'responseTimeString|Response time||ResponseTime', 'totalDatabaseCountString|Databases||TotalDatabaseCount',
				'totalDatabaseSizeMbString|Size||TotalDatabaseSizeMB', 'displayVersionString|Version||DisplaySqlVersion',
				'editionString|Edition||SqlEdition', 'clusteredString|Clustered||Clustered', 'Owner|Owner', 'Location|Location']}),
		databases: cfg({fields: DASH, slot: 'databases', acts: 'onOpenPopup|Actions',
			cols: ['name|Database|ev:onOpenDialog|Name', 'status|Status||Status', 'type|Type||SystemDatabase',
				'recommendation|Recommendation', 'dataSize|Data size||DataSizeMB', 'logSize|Log size||LogSizeMB',
				'activity|Transactions/sec||TransactionsPerSec']}),
		hostServers: cfg({fields: HOST, slot: 'hostServers', localSort: true, idKey: 'ID', rowClick: 'onOpenDialogHostServer',
			blank: {ID: '0'},
			cols: ['Name|Name', 'DnsHostName|Address', 'TypeHost|Type', 'UsernameServer|User', 'StatusHost|Status', 'Vms|VMs',
				'UserAdd|Added by user']}),
		linkInstances: cfg({fields: LINK, slot: 'linkInstances', localSort: true, check: true, idKey: 'instanceID',
			acts: 'onOpenDialog|Edit link',
			cols: ['instanceName|Instance', 'computerName|Computer', 'virtualMac|Host', 'linked|Linked',
				'virtualization|Virtualization server', 'type|Type', 'userAdded|Added by user']})
	};

	function esc(s) {
		return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;')
			.replace(/'/g, '&#39;');
	}
	// Class-path image paths ("~./...") are served by ZK under <update URI>/web/.
	function url(u) {
		return u.indexOf('~./') === 0 ? zk.ajaxURI('/web/' + u.substring(3), {au: true}) : u;
	}
	function val(row, key) {
		var ks = key.split('/');
		for (var i = 0; i < ks.length; i++)
			if (row[ks[i]] !== undefined && row[ks[i]] !== null) return row[ks[i]];
		return '';
	}
	function text(v) {
		if (v === true) return 'Yes';
		if (v === false) return 'No';
		if (typeof v == 'number') return v % 1 ? v.toFixed(2) : String(v);
		if (Array.isArray(v)) return v.join(', ');
		return v && typeof v == 'object' ? '' : String(v);
	}
	function str(v) {
		return v === undefined || v === null || v === 'null' ? '' : String(v);
	}
	function rid(g, row) {
		return str(val(row, g.cfg.idKey || 'id/Id'));
	}
	function elementOf(t) {
		if (typeof t == 'string') t = document.getElementById(t);
		return t && !t.nodeType && t.length ? t[0] : t;
	}

	/* ---- events to the server ---- */
	function send(g, name, row, extra, target) {
		row = row || g.cfg.blank || {};
		var ctx = {id: rid(g, row), keySelect: '0', x: '', y: '', perPage: g.perPage, offset: g.page,
				orderName: g.orderName, orderType: g.orderType, pagingClick: '0', isAdvance: String(advanced), name: g.groupBy},
			k, data;
		for (k in extra) ctx[k] = extra[k];
		data = g.cfg.fields.map(function (f) {
			return str(f in ctx ? ctx[f] : row[f]).replace(/,/g, ' ');
		}).join(',') + ',';
		zAu.send(new zk.Event(zk.Widget.$(target || g.el), name, data, {toServer: true}));
	}
	function select(g, id, on) {
		if (!!g.sel[id] === on) return;
		if (on) g.sel[id] = true; else delete g.sel[id];
		var box = g.el.querySelector('input[data-sel="' + id.replace(/"/g, '\\"') + '"]');
		if (box) box.checked = on;
		send(g, on ? 'onSelect' : 'onDeselect', g.byId[id], {keySelect: on ? '1' : '0'});
	}
	function rowAction(g, row, ev, x, y) {
		var id = rid(g, row);
		if (g.cfg.selectFirst && id !== '') {
			if (!g.sel[id]) { // the clicked row becomes the selection, as the composer's own menu does
				Object.keys(g.sel).forEach(function (k) { select(g, k, false); });
				select(g, id, true);
			} else if (NEEDS_ID[ev]) {
				send(g, 'onDeselect', row);
				send(g, 'onSelect', row, {keySelect: '1'});
			}
		}
		send(g, ev, row, {x: x, y: y});
	}
	function paging(g, page, perPage) {
		send(g, 'onPaging', null, {offset: page, perPage: perPage || g.perPage, pagingClick: '1'});
	}
	function sort(g, col) {
		g.orderType = g.orderName === col.s && g.orderType === 'ASC' ? 'DESC' : 'ASC';
		g.orderName = col.s;
		if (!g.cfg.localSort) return send(g, 'onSort', null, {offset: 1});
		var dir = g.orderType === 'ASC' ? 1 : -1;
		g.rows.sort(function (a, b) {
			var x = val(a, col.k), y = val(b, col.k);
			return dir * (typeof x == 'number' && typeof y == 'number' ? x - y
				: text(x).localeCompare(text(y), undefined, {numeric: true}));
		});
		draw(g);
	}

	/* ---- drawing ---- */
	function flatten(rows, tree, depth, out) {
		rows.forEach(function (r) {
			out.push({row: r, d: depth});
			(tree || []).forEach(function (k) {
				if (Array.isArray(r[k])) flatten(r[k], tree, depth + 1, out);
			});
		});
		return out;
	}
	function cell(row, col) {
		var h = esc(text(val(row, col.k)));
		col.kinds.forEach(function (kind) {
			var p = kind.split(':'), u = row[p[1]];
			if (p[0] === 'icon' && u) h = '<img src="' + esc(url(u)) + '" alt=""/> ' + h;
			else if (p[0] === 'link' && u) h = '<a href="' + esc(url(u)) + '">' + h + '</a>';
			else if (p[0] === 'ev' && h) h = '<a href="javascript:;" data-ev="' + p[1] + '">' + h + '</a>';
		});
		return h;
	}
	function draw(g) {
		var c = g.cfg, h = [], pages = Math.max(1, Math.ceil(g.total / g.perPage)), span = c.cols.length;
		g.view = flatten(g.rows, c.tree, 0, []);
		g.sel = {};
		g.byId = {};
		h.push('<div class="simg"><div class="simg-bar">');
		if (g.note) h.push('<span class="simg-note">' + esc(g.note) + '</span> ');
		c.tools.forEach(function (a, i) {
			h.push('<button type="button" data-tool="' + i + '">' + esc(a.t) + '</button> ');
		});
		h.push('</div><table class="simg-t"><thead><tr>');
		if (c.check) { h.push('<th><input type="checkbox" data-all="1"/></th>'); span++; }
		c.cols.forEach(function (col, i) {
			var mark = g.orderName === col.s ? (g.orderType === 'DESC' ? ' \u25BC' : ' \u25B2') : '';
			h.push('<th data-sort="' + i + '">' + esc(col.t) + mark + '</th>');
		});
		if (c.acts.length) { h.push('<th></th>'); span++; }
		h.push('</tr></thead><tbody>');
		g.view.forEach(function (v, i) {
			var id = rid(g, v.row);
			if (id !== '') g.byId[id] = v.row;
			h.push('<tr data-i="' + i + '"' + (c.rowClick ? ' class="simg-click"' : '') + '>');
			if (c.check) h.push('<td>' + (id !== '' ? '<input type="checkbox" data-sel="' + esc(id) + '"/>' : '') + '</td>');
			c.cols.forEach(function (col, j) {
				h.push('<td' + (j === 0 && v.d ? ' style="padding-left:' + (6 + 18 * v.d) + 'px"' : '') + '>' + cell(v.row, col) + '</td>');
			});
			if (c.acts.length) h.push('<td>' + (id === '' ? '' : v.row.actionIconUrl
				? '<img data-act="1" class="simg-act" src="' + esc(url(v.row.actionIconUrl)) + '" alt="Actions"/>'
				: '<a href="javascript:;" data-act="1" class="simg-act" title="Actions">\u2699</a>') + '</td>');
			h.push('</tr>');
		});
		if (!g.view.length) h.push('<tr><td class="simg-empty" colspan="' + span + '">No data to display</td></tr>');
		h.push('</tbody></table><div class="simg-pager">'
			+ '<button type="button" data-page="1"' + (g.page <= 1 ? ' disabled' : '') + '>&laquo;</button>'
			+ '<button type="button" data-page="' + (g.page - 1) + '"' + (g.page <= 1 ? ' disabled' : '') + '>&lsaquo;</button>'
			+ ' Page ' + g.page + ' of ' + pages + ' '
			+ '<button type="button" data-page="' + (g.page + 1) + '"' + (g.page >= pages ? ' disabled' : '') + '>&rsaquo;</button>'
			+ '<button type="button" data-page="' + pages + '"' + (g.page >= pages ? ' disabled' : '') + '>&raquo;</button>'
			+ ' <input type="number" min="1" class="simg-pp" value="' + g.perPage + '"/> per page, ' + g.total + ' in total</div></div>');
		g.el.innerHTML = h.join('');
	}

	/* ---- clicks (one delegated listener per element; the element's current grid is el._simg) ---- */
	function closeMenu() {
		if (menu) { menu.parentNode.removeChild(menu); menu = null; }
	}
	function openMenu(g, row, x, y) {
		closeMenu();
		menu = document.createElement('div');
		menu.className = 'simg-menu';
		menu.style.left = x + 'px';
		menu.style.top = y + 'px';
		menu.innerHTML = g.cfg.acts.map(function (a, i) {
			return '<div data-mi="' + i + '">' + esc(a.t) + '</div>';
		}).join('');
		menu.onclick = function (e) {
			var i = e.target.getAttribute('data-mi');
			closeMenu();
			if (i !== null) rowAction(g, row, g.cfg.acts[i].ev, x, y);
		};
		document.body.appendChild(menu);
	}
	function onClick(e) {
		var g = this._simg, t = e.target, tr = t.closest('tr[data-i]'), row = tr && g.view[+tr.getAttribute('data-i')],
			x = Math.round(e.pageX), y = Math.round(e.pageY), a;
		if (!g) return;
		if ((a = t.getAttribute('data-tool')) !== null) send(g, g.cfg.tools[a].ev, null);
		else if ((a = t.closest('[data-page]')) && !a.disabled) paging(g, +a.getAttribute('data-page'));
		else if ((a = t.closest('th[data-sort]'))) sort(g, g.cfg.cols[+a.getAttribute('data-sort')]);
		else if (t.getAttribute('data-all')) Object.keys(g.byId).forEach(function (id) { select(g, id, t.checked); });
		else if ((a = t.getAttribute('data-sel')) !== null) select(g, a, t.checked);
		else if ((a = t.closest('[data-ev]'))) send(g, a.getAttribute('data-ev'), row.row, {x: x, y: y});
		else if (t.getAttribute('data-act')) {
			if (g.cfg.acts.length === 1) rowAction(g, row.row, g.cfg.acts[0].ev, x, y);
			else openMenu(g, row.row, x, y);
		} else if (row && g.cfg.rowClick && !t.closest('a,input,button')) {
			[].forEach.call(this.querySelectorAll('tr.simg-on'), function (r) { r.classList.remove('simg-on'); });
			tr.classList.add('simg-on');
			send(g, g.cfg.rowClick, row.row);
		}
	}
	function onChange(e) {
		var g = this._simg, v = parseInt(e.target.value, 10);
		if (g && e.target.classList.contains('simg-pp') && v > 0) paging(g, 1, v);
	}

	function style() {
		if (document.getElementById('simg-style')) return;
		var s = document.createElement('style');
		s.id = 'simg-style';
		s.textContent = '.simg{font-size:12px;overflow-x:auto}.simg-bar{padding:3px 0}.simg-note{margin-right:8px;font-weight:bold}'
			+ '.simg-t{border-collapse:collapse;width:100%}.simg-t th,.simg-t td{border-bottom:1px solid #ddd;padding:3px 6px;'
			+ 'text-align:left;white-space:nowrap}.simg-t th{background:#f2f2f2;cursor:pointer;user-select:none}'
			+ '.simg-t img{vertical-align:middle}.simg-act{cursor:pointer;text-decoration:none}.simg-click{cursor:pointer}'
			+ 'tr.simg-on td{background:#e4effc}.simg-empty{color:#888}.simg-pager{padding:4px 0}.simg-pp{width:4em}'
			+ '.simg-menu{position:absolute;z-index:100000;background:#fff;border:1px solid #999;box-shadow:2px 2px 6px #aaa;'
			+ 'font-size:12px}.simg-menu div{padding:4px 14px;cursor:pointer}.simg-menu div:hover{background:#e4effc}'
			+ '.simc{margin:6px 0 12px;font-size:12px}.simc label{display:block;margin:4px 0}'
			+ '.simc label span{display:inline-block;width:130px}.simc input,.simc select{width:260px}.simc-msg{margin-left:8px}';
		document.head.appendChild(s);
		document.addEventListener('mousedown', function (e) {
			if (menu && !menu.contains(e.target)) closeMenu();
		});
	}

	/* ---- generic render and update ---- */
	function setData(g, data) {
		if (Array.isArray(data)) g.rows = data;
		else {
			data = data || {};
			g.rows = [];
			for (var k in data) if (Array.isArray(data[k])) { g.rows = data[k]; break; }
		}
		g.total = data && typeof data.total == 'number' ? data.total : g.rows.length;
	}
	function render(target, name, data, perPage, opts) {
		var el = elementOf(target);
		if (!el) return;
		var c = C[name], g = {el: el, cfg: c, page: 1, perPage: parseInt(perPage, 10) || 20, orderName: '', orderType: '',
			groupBy: str(opts && opts.groupBy), note: str(opts && opts.note)};
		setData(g, data);
		style();
		grids[c.slot] = g;
		attach(g, el);
		draw(g);
	}
	function attach(g, el) {
		g.el = el;
		el._simg = g;
		if (!el._simgBound) {
			el._simgBound = true;
			el.addEventListener('click', onClick);
			el.addEventListener('change', onChange);
		}
	}
	function update(slot, data, offset, perPage, orderName, orderType) {
		var g = grids[slot];
		if (!g) return;
		var el = g.el.id && document.getElementById(g.el.id);
		if (el && el !== g.el) attach(g, el); // the component was redrawn by ZK
		setData(g, data);
		g.page = parseInt(offset, 10) || 1;
		g.perPage = parseInt(perPage, 10) || g.perPage;
		g.orderName = str(orderName);
		g.orderType = str(orderType).toUpperCase();
		draw(g);
	}
	function updater(slot) {
		return function (data, offset, perPage, orderName, orderType) {
			update(slot, data, offset, perPage, orderName, orderType);
		};
	}
	function instancesRenderer(name) {
		return function (el, data, perPage, advanceFilter, filterLabel, key) {
			render(el, name, data, perPage);
			advancedForm(advanceFilter, key);
		};
	}

	/* ---- advanced filter of the instances grids: one condition on a column of the grid, applied on the server ----
	 * #applied_filters gets onClickAdvanedFilter with "<AdvancedFilter JSON>###<per page>" and, from the filter's
	 * close button, onClickCloseAppliedFilter (INST). Another tab starts without one; a new grid of the same tab keeps
	 * it (the server redraws the grid before it asks to re-apply the filter after an edit). */
	var adv = {el: null, key: '', filter: null},
		OPS = 'equals|equals;notequals|does not equal;contains|contains;startswith|starts with;greaterthan|greater than;'
			+ 'lessthan|less than';
	function advancedForm(advanceFilter, key) {
		adv.el = elementOf(advanceFilter);
		if (adv.key !== str(key)) {
			adv.filter = null;
			advanced = false;
		}
		adv.key = str(key);
		if (adv.el && !adv.el._simgAdv) {
			adv.el._simgAdv = true;
			adv.el.addEventListener('click', function (e) {
				if (e.target.getAttribute('data-adv') === 'apply') applyAdvanced(this);
				else if (e.target.getAttribute('data-adv') === 'close') closeAdvanced();
			});
		}
		drawAdvanced();
	}
	function drawAdvanced() {
		var g = grids.instances;
		if (adv.el && adv.el.id && document.getElementById(adv.el.id)) adv.el = document.getElementById(adv.el.id);
		if (!adv.el || !g) return;
		var c = adv.filter && adv.filter.filter[0], text = c ? c.text : '';
		adv.el.innerHTML = '<div class="simg-adv">Advanced filter: ' + (c
			? '<b>' + esc(text) + '</b> <button type="button" data-adv="close" title="Remove the advanced filter">\u00D7</button>'
			: '<select name="field">' + g.cfg.cols.map(function (col) {
				return '<option value="' + esc(col.s) + '">' + esc(col.t) + '</option>';
			}).join('') + '</select> <select name="operator">' + OPS.split(';').map(function (o) {
				o = o.split('|');
				return '<option value="' + o[0] + '">' + esc(o[1]) + '</option>';
			}).join('') + '</select> <input name="value"/> <button type="button" data-adv="apply">Apply</button>') + '</div>';
	}
	function applyAdvanced(el) {
		var field = el.querySelector('[name="field"]'), op = el.querySelector('[name="operator"]'),
			value = el.querySelector('[name="value"]').value.trim();
		adv.filter = {filter_name: '', view_name: adv.key, user_id: 0, isunsaved: 1, savedFilter: false, isupdate: 0,
			filter_id: 0, filter: [{field: field.value, operator: op.value, value: value,
				text: field.options[field.selectedIndex].text + ' ' + op.options[op.selectedIndex].text + ' ' + value}]};
		sendAdvanced();
		drawAdvanced();
	}
	function sendAdvanced() {
		var g = grids.instances;
		if (!adv.filter || !g) return;
		advanced = true;
		zAu.send(new zk.Event(zk.Widget.$(adv.el), 'onClickAdvanedFilter', JSON.stringify(adv.filter) + '###' + g.perPage,
			{toServer: true}));
	}
	function closeAdvanced() {
		var g = grids.instances;
		adv.filter = null;
		advanced = false;
		drawAdvanced();
		if (g) send(g, 'onClickCloseAppliedFilter', null, {offset: 1}, adv.el);
	}
	function groupLabel(groupBy) {
		var s = str(groupBy).toLowerCase().replace(/_/g, ' ');
		return s.charAt(0).toUpperCase() + s.substring(1);
	}

	/* ---- entry points ---- */
	w.renderManagedInstanceSenchaGrid = instancesRenderer('managed');
	w.renderPhysicalServersGrid = instancesRenderer('physical');
	w.renderSqlLicenSeserverInfoGrid = instancesRenderer('physicalLicense');
	w.renderSqlLicenseInfoGrid = instancesRenderer('license');
	w.renderDiscoveredInstanceGrid = instancesRenderer('discovered');
	w.renderIgnoredInstanceGrid = instancesRenderer('ignored');
	w.renderDecomissionedInstancesGrid = instancesRenderer('decommissioned');
	w.renderBiServicesGrid = instancesRenderer('bi');
	w.renderPatchesGrid = function (el, data, perPage, advanceFilter, filterLabel, dateOfBuildList, key) {
		render(el, 'patches', data, perPage, {note: dateOfBuildList ? 'Build list updated: ' + dateOfBuildList : ''});
		advancedForm(advanceFilter, key);
	};
	w.updateStore = w.physicalServerUpdateStore = w.updateSqlLicenSeserverStore = w.updateSqlLicenseInfoStore
		= w.updateDiscoveredStore = w.updateIgnoredInstanceStore = w.updateDecomissionedInstanceStore
		= w.updatePatchesStore = w.updateBiServiceStore = updater('instances');

	w.renderExplorerInstanceGrid = function (el, data, perPage, groupBy, summary) {
		render(el, 'explorerInstance', data, perPage, {groupBy: groupBy, note: summary});
	};
	w.renderExplorerDBGrid = function (el, data, perPage, groupBy, viewBy, summary) {
		render(el, 'explorerDatabase', data, perPage, {groupBy: groupBy, note: summary});
	};
	w.renderExplorerOwnerGrid = function (el, data, perPage, groupBy, summary) {
		C.explorerGroup.cols[0].t = groupLabel(groupBy) || 'Name';
		render(el, 'explorerGroup', data, perPage, {groupBy: groupBy, note: summary});
	};
	w.renderExplorerDbonAvaliblityGrid = function (el, data, perPage, groupBy, summary) {
		render(el, 'explorerAog', data, perPage, {groupBy: groupBy, note: summary});
	};
	w.updateExplorerStore = w.updateOwnerStore = updater('explorer');
	w.renderPhysicalServerExplorerInstanceGrid = function (el, data, perPage, groupBy) {
		render(el, 'explorerPhysical', data, perPage, {groupBy: groupBy});
	};
	w.explorerInstancephysicalServerUpdateStore = updater('explorerPhysical');

	w.renderDashboardSenchaGrid = function (el, data, perPage) {
		render(el, 'dashboard', data, perPage);
	};
	w.updateStoreDashboardSenchaGrid = updater('dashboard');
	w.renderInstanceDetailSenchaGrid = function (el, data, perPage) {
		render(el, 'databases', data, perPage);
	};
	w.updateStoreInstanceDetailSenchaGrid = updater('databases');
	w.renderVmConfigurationSenchaGrid = function (el, data, perPage) {
		render(el, 'hostServers', data, perPage);
	};
	w.updateStoreVmConfigurationSenchaGrid = updater('hostServers');
	w.renderVmConfigurationLinkInstanceSenchaGrid = function (el, data, perPage) {
		render(el, 'linkInstances', data, perPage);
	};
	w.updateStoreVmConfigurationLinkInstanceSenchaGrid = updater('linkInstances');

	// The server drops the advanced filter when simple filters are chosen; after an edit it asks to re-apply it.
	w.removeAdvancedFilter = function () {
		adv.filter = null;
		advanced = false;
		drawAdvanced();
	};
	w.applyAdvanceFilter = w.applyAdvanceFilterDisIV = w.applyAdvanceFilterIIV = w.applyAdvanceFilterDIV
		= w.applyAdvanceFilterLInfoSencha = w.applyAdvanceFilterMPHV = w.applyAdvanceFilterPatch = w.applyAdvanceFilterBI
		= w.applyAdvanceFilterSqlServerLicenceView = sendAdvanced;

	/* ---- page services ---- */

	// HostName.getIPAddress(): "<product location>$|$<true when the product shares the host's location>". The
	// product's REST service answers at http://<location>/sqlinventorymanager/.
	w.oCommonService = {
		hostName: 'localhost',
		setHostName: function (s) {
			this.hostName = str(s).split('$|$')[0] || 'localhost';
		},
		call: function (method, path, body, done) {
			var x = new XMLHttpRequest();
			x.open(method, 'http://' + this.hostName + '/sqlinventorymanager/' + path);
			if (body !== undefined) x.setRequestHeader('Content-Type', 'application/json');
			x.onload = function () {
				var ok = x.status >= 200 && x.status < 300, data = null;
				try { data = x.responseText ? JSON.parse(x.responseText) : null; } catch (e) {}
				done(ok, data);
			};
			x.onerror = function () { done(false, null); };
			x.send(body === undefined ? null : JSON.stringify(body));
		}
	};

	// The discovery options' cloud tab: the AWS and Azure accounts cloud discovery signs in with. No composer
	// handles them: the form saves each account straight to the product's REST service (oCommonService).
	var CLOUD = {
		aws: {path: 'AWSService/InsertAWSAccountDetails', title: 'Amazon Web Services account',
			fields: ['aws_account_name|Account name', 'aws_access_key|Access key', 'aws_secret_key|Secret key|password',
				'aws_region_endpoint|Region|region']},
		azure: {path: 'AzureService/InsertAzureAccountDetails', title: 'Microsoft Azure account',
			fields: ['azure_account_name|Account name', 'azure_tenant_id|Tenant ID', 'azure_client_id|Client ID',
				'azure_client_secret|Client secret|password', 'azure_subscription_id|Subscription ID',
				'account_type|Cloud|azureType']}
	};
	function cloudForm(kind) {
		var c = CLOUD[kind], h = ['<fieldset class="simc" data-cloud="' + kind + '"><legend>' + esc(c.title) + '</legend>'];
		c.fields.forEach(function (f) {
			var p = f.split('|'), input;
			if (p[2] === 'region') input = '<select name="' + p[0] + '"></select>';
			else if (p[2] === 'azureType') input = '<select name="' + p[0] + '"><option value="0">Azure public cloud</option>'
				+ '<option value="1">Azure Government</option></select>';
			else input = '<input name="' + p[0] + '" type="' + (p[2] || 'text') + '"/>';
			h.push('<label><span>' + esc(p[1]) + '</span>' + input + '</label>');
		});
		h.push('<button type="button" data-save="' + kind + '">Save</button> <span class="simc-msg"></span></fieldset>');
		return h.join('');
	}
	function saveCloud(box) {
		var c = CLOUD[box.getAttribute('data-cloud')], account = {}, msg = box.querySelector('.simc-msg'), missing = [];
		c.fields.forEach(function (f) {
			var p = f.split('|'), v = box.querySelector('[name="' + p[0] + '"]').value.trim();
			if (!v) missing.push(p[1]);
			account[p[0]] = p[2] === 'azureType' ? parseInt(v, 10) : v;
		});
		if (missing.length) {
			msg.textContent = 'Enter ' + missing.join(', ') + '.';
			return;
		}
		msg.textContent = 'Saving...';
		w.oCommonService.call('POST', c.path, account, function (ok, data) {
			msg.textContent = ok ? 'The account ' + account[c.fields[0].split('|')[0]] + ' was saved.'
				: 'The account was not saved' + (data && data.Message ? ': ' + data.Message : '.');
		});
	}
	w.oDiscoverCenterOptionsCloudPanel = {
		renderCloudPanel: function () {
			var wgt = zk.Widget.$('$cloudPanel'), el = wgt && wgt.$n();
			if (!el) return;
			style();
			el.innerHTML = cloudForm('aws') + cloudForm('azure');
			w.oCommonService.call('GET', 'AWSService/GetAWSRegions', undefined, function (ok, regions) {
				el.querySelector('select[name="aws_region_endpoint"]').innerHTML = (ok && regions || []).map(function (r) {
					return '<option value="' + esc(r.SystemName) + '">' + esc(r.DisplayName) + '</option>';
				}).join('');
			});
			el.addEventListener('click', function (e) {
				if (e.target.getAttribute('data-save')) saveCloud(e.target.closest('[data-cloud]'));
			});
		}
	};

	// The VM host server dialog (hostServerDialog.zul) is a ZK form that its composer fills and closes itself: the
	// form needs no drawing and its closing nothing more. A connection test reports here ('a' = connected).
	w.renderForm = function (dialog, computer) {};
	w.closeSenchaWindowAfterCloseDialog = function () {};
	w.checkConnectedToServer = function (message, result) {
		var dlg = zk.Widget.$('$hostServerDialog');
		if (!dlg) return;
		dlg.$f('messgaeCheckConnect').setValue(message);
		dlg.$f('successIcon').setVisible(result == 'a');
		dlg.$f('failIcon').setVisible(result != 'a');
		dlg.$f('messageContainer').setVisible(true);
	};

	// A dialog with a client grid was closed: forget the grids whose element went with it, and any open row menu.
	w.closeWindowWithSenchaGridReset = function () {
		closeMenu();
		setTimeout(function () {
			for (var k in grids) if (!document.getElementById(grids[k].el.id)) delete grids[k];
		}, 0);
	};

	// An expanded chart's remove button: hides the page's widget of that chart. The dashboard's two charts are the
	// children of #dashboardGraphsLayout (size, activity); the explorer's are the columns that hold each chart's
	// container. The instance details page places no chart widget, so its names find none.
	var WIDGETS = {removeWidgetSizeBarChart: ['dashboardGraphsLayout', 0], removeWidgetActivityBarChart: ['dashboardGraphsLayout', 1],
		removeWidgetBarChart: ['standardContainerParent'], removeWidgetDonutChar: ['standardContainerParentDonutChart']};
	w.removeWidgeDashboard = w.removeWidgeDetails = w.removeWidge = function (name) {
		var p = WIDGETS[name], wgt = p && zk.Widget.$('$' + p[0]);
		if (wgt) wgt = p.length > 1 ? wgt.getChildAt(p[1]) : wgt.parent;
		if (wgt) wgt.setVisible(false);
	};

	// The charts are drawn on the server (text bars): the client has no chart error to check.
	w.checkError = function () {};

	// The tag-name constraints ("/...[\p{L}0-9].../") are Java regular expressions: ZK builds them on the client
	// without the Unicode flag, where \p{L} is a literal "p", and refuses every name that starts with a letter.
	zk.afterLoad('zul.inp', function () {
		var validate = zul.inp.SimpleConstraint.prototype.validate;
		zul.inp.SimpleConstraint.prototype.validate = function () {
			if (!this._finishParseCst) { // ZK parses the constraint on first use
				this._cst && this._init(this._cst);
				this._finishParseCst = true;
			}
			var r = this._regex;
			if (r && !r.unicode && r.source.indexOf('\\p{') >= 0) this._regex = new RegExp(r.source, 'gu');
			return validate.apply(this, arguments);
		};
	});
})(window);
