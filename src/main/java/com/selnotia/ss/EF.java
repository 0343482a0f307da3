package com.selnotia.ss;

/**
 * The drawing of a view: shapes go to the drawing of the view's sheet, and form controls are
 * made for the view's selection.
 */
public class EF {
	private final DL view;
	private final API api = new API();

	public EF(DL view) {
		this.view = view;
	}

	public SF getAPI() {
		return api;
	}

	/**
	 * The public interface of a drawing object, or null for other objects.
	 */
	public Object getAPIObject(Object object) {
		return object instanceof J.DB ? ((J.DB) object).getAPI() : null;
	}

	class API implements SF {
		public NG createShapeAnchor(double x1, double y1, double x2, double y2) {
			return new NG(x1, y1, x2, y2);
		}

		public J.WC addShape(J.JI shape, J.YC anchor) throws Y.D_2 {
			return view.getSheet().getDrawingImpl().getAPI().addShape(shape, anchor);
		}

		public J.WC addFormControl(KF type, NG anchor) throws Y.D_2 {
			JF drawing = view.getSheet().getDrawingImpl();
			drawing.getLock();
			try {
				drawing.getClient().checkAllowNewShapes();
				J.A_2 clientAnchor = drawing.getClient().getClientAnchor((J.A_2) null, anchor);
				J.WI control = new WJ(view, type.getValue()).createFormControl(clientAnchor);
				drawing.addShape(control);
				return control.getAPI();
			} finally {
				drawing.releaseLock();
			}
		}

		public XF.API addChart(NG anchor) throws Y.D_2 {
			return (XF.API) addFormControl(YJ.eControlChart, anchor);
		}

		public EF getDrawingModelImpl() {
			return EF.this;
		}
	}
}
