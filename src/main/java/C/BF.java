package C;

/**
 * The 3D view of a chart: elevation and rotation in degrees, height and depth in percent of the
 * width, perspective distance, whether series are clustered, and whether the view uses
 * perspective.
 */
public class BF extends Y.FD {
	public boolean m_bClustered;

	boolean m_bPerspective;

	int elevation, rotation, heightRatio, depthRatio, distance;

	BF() {
		init();
	}

	void init() {
		elevation = 15;
		rotation = 20;
		heightRatio = 100;
		depthRatio = 100;
		distance = 30;
		m_bClustered = false;
		m_bPerspective = false;
	}

	public boolean doUsePerspective() {
		return m_bPerspective;
	}

	public int getElevation() {
		return elevation;
	}

	public int getRotation() {
		return rotation;
	}

	public int getHeightRatio() {
		return heightRatio;
	}

	public int getDepthRatio() {
		return depthRatio;
	}

	public int getDistance() {
		return distance;
	}

	public void copy(Y.X_2 src, Y.SI context) {
		BF o = (BF) src;
		m_bClustered = o.m_bClustered;
		m_bPerspective = o.m_bPerspective;
		elevation = o.elevation;
		rotation = o.rotation;
		heightRatio = o.heightRatio;
		depthRatio = o.depthRatio;
		distance = o.distance;
		super.copy(src, context);
	}
}
