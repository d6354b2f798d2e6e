// Stand-in for the Baidu search SDK's TransitRouteLine: a transit route and its steps.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

/**
 * A route of steps as given; each step keeps its type, text and points.
 */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(List<TransitStep> steps) {
		super(steps);
	}

	public static class TransitStep {
		public enum TransitRouteStepType {
			BUSLINE
		}

		private final TransitRouteStepType type;
		private final String instructions;
		private final List<LatLng> wayPoints;

		TransitStep(TransitRouteStepType type, String instructions, List<LatLng> wayPoints) {
			this.type = type;
			this.instructions = instructions;
			this.wayPoints = wayPoints;
		}

		public TransitRouteStepType getStepType() {
			return type;
		}

		public String getInstructions() {
			return instructions;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}
}
