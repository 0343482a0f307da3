package C;

/**
 * The data label of a pie slice: where it stands (position 2 inside end, 3 centre, 9 best fit,
 * 11 stacked beside the pie, others outside) and at which angle.
 */
class SB extends NI {
	private double angle;

	SB(BB painter, RI point) {
		super(painter, point);
	}

	double getAngle() {
		return angle;
	}

	/**
	 * The label's own position, else the default for its series.
	 */
	short getCurrentPosition() {
		PI style = point.point.m_dataLabel.getStyleImpl();
		return style.m_sPosition != 0 ? style.m_sPosition : style.getDefaultPosition();
	}

	/**
	 * Centres the label on the ray at angle from the centre of rect: at half the radius for the
	 * centre position, at three quarters inside the end, else just beyond the edge.
	 */
	void layout4Pie(N.L_2 g, N.RZ rect, double angle) {
		this.angle = angle;
		int radius = rect.width / 2;
		switch (getCurrentPosition()) {
		case 3:
			radius /= 2;
			break;
		case 2:
			radius = radius * 3 / 4;
			break;
		default:
			radius += painter.m_iX18 + Math.max(this.rect.width, this.rect.height) / 2;
		}
		int x = rect.x + rect.width / 2 + (int) Math.round(ID.getAdjacent(radius, angle));
		int y = rect.y + rect.height / 2 + (int) Math.round(ID.getOpposite(radius, angle));
		this.rect.setLocation(x - this.rect.width / 2, y - this.rect.height / 2);
	}
}
