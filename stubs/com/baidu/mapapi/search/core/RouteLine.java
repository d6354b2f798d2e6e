// Stand-in for the Baidu search SDK's RouteLine: a route as a list of steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {
	private final List<T> steps;

	protected RouteLine(List<T> steps) {
		this.steps = steps;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
