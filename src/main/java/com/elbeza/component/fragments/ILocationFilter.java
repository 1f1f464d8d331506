/*
 * Predicate over Location values: isValid returns true for locations the filter accepts.
 */
package com.elbeza.component.fragments;

import com.elbeza.web.location.Location;

public interface ILocationFilter {
	public boolean isValid(Location location);
}
