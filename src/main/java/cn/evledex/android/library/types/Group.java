/*
 * A list of DroidType items that is itself a DroidType, so a parser can return a group or nest it
 * in another group.
 */
package cn.evledex.android.library.types;

import java.util.ArrayList;
import java.util.Collection;

public class Group<T extends DroidType> extends ArrayList<T> implements DroidType {

	private static final long serialVersionUID = 1L;

	public Group() {
	}

	public Group(Collection<T> collection) {
		super(collection);
	}
}
