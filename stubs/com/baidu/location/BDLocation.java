// Stand-in for the Baidu location SDK's BDLocation: one GPS fix as the screens read it.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径，米 */
	public float getRadius() {
		return 10f;
	}

	public double getAltitude() {
		return 0;
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 8;
	}
}
