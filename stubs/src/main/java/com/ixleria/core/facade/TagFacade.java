// Stand-in for the outside framework class com.ixleria.core.facade.TagFacade (not served).
package com.ixleria.core.facade;

import java.util.Comparator;

public class TagFacade {

	/** Tag names in alphabetical order, ignoring case. */
	public static final Comparator<String> TAG_NAME_COMPARATOR_ASC = String.CASE_INSENSITIVE_ORDER;
}
