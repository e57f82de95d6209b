// Stand-in for the outside framework class com.ixleria.core.tags.IntList (not served).
package com.ixleria.core.tags;

import java.util.ArrayList;

/**
 * A list of ids; JSON: a plain array of numbers.
 */
public class IntList extends ArrayList<Integer> {

	private static final long serialVersionUID = 1L;
}
