// Stand-in for ZK Charts' org.zkoss.chart.model.DefaultCategoryModel (not served).
package org.zkoss.chart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultCategoryModel implements CategoryModel, Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<Comparable<?>, Map<Comparable<?>, Number>> values = new LinkedHashMap<Comparable<?>, Map<Comparable<?>, Number>>();

	@Override
	public void setValue(Comparable<?> series, Comparable<?> category, Number value) {
		// Stores the value without notifying listeners, unlike ZK Charts, whose model fires a
		// change event so a bound chart redraws.
		values.computeIfAbsent(series, s -> new LinkedHashMap<Comparable<?>, Number>()).put(category, value);
	}

	@Override
	public Number getValue(Comparable<?> series, Comparable<?> category) {
		Map<Comparable<?>, Number> categories = values.get(series);
		return categories == null ? null : categories.get(category);
	}

	@Override
	public Collection<List<Comparable<?>>> getKeys() {
		List<List<Comparable<?>>> keys = new ArrayList<List<Comparable<?>>>();
		for (Map.Entry<Comparable<?>, Map<Comparable<?>, Number>> series : values.entrySet()) {
			for (Comparable<?> category : series.getValue().keySet()) {
				keys.add(Arrays.<Comparable<?>>asList(series.getKey(), category));
			}
		}
		return keys;
	}

	@Override
	public void clear() {
		values.clear();
	}
}
