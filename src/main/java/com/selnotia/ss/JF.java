package com.selnotia.ss;

/**
 * The drawing of a sheet, or of a chart (whose client is the chart). The shapes of a sheet drawing
 * are anchored to cells; their anchors are kept in the sheet's anchor index while they are on the
 * sheet.
 */
public class JF extends J.II_2 {
	public JF(J.W_2 client, J.X_2 group) {
		super(client, group);
	}

	/**
	 * The drawing of sheet; it joins the book's drawing group.
	 */
	public JF(OH sheet, J.X_2 group) {
		super(new SheetClient(sheet), group);
		group.addDrawing(this);
	}

	/**
	 * The copy of a sheet drawing into another sheet belongs to that sheet.
	 */
	protected JF(JF src, Y.SI copyInfo) {
		super(src, src.getClient() instanceof SheetClient && copyInfo instanceof SD && !copyInfo.isUndo()
			&& ((SD) copyInfo).getDstSheet() != null ? new SheetClient(((SD) copyInfo).getDstSheet())
			: src.getClient(), copyInfo);
	}

	protected Y.KB D(Y.SI copyInfo) {
		return new JF(this, copyInfo);
	}

	private OH getSheet() {
		return ((SheetClient) getClient()).sheet;
	}

	/**
	 * The sizes in twips of the anchor's first and last column and row, on the sheet; a chart's
	 * drawing has the default metrics.
	 */
	public void getRCSize(TC anchor, N.LI size) {
		if (!(getClient() instanceof SheetClient)) {
			super.getRCSize(anchor, size);
			return;
		}
		OH sheet = getSheet();
		size.left = sheet.getColPixels(anchor.getCol1()) * 15L;
		size.right = sheet.getColPixels(anchor.getCol2()) * 15L;
		size.top = sheet.getRowHeight(anchor.getRow1());
		size.bottom = sheet.getRowHeight(anchor.getRow2());
	}

	/**
	 * The handle of the backmost object, null without objects.
	 */
	public FS getFirstGRObject() {
		return getShapeCount() == 0 ? null : getShapeImpl(0).getClientData().getBook();
	}

	/**
	 * Adds an object of a type that FS.isValidObjectType accepts, polygons (8) excepted, on top of
	 * the others. x and y give its top left corner as column and row positions (see NG), width and
	 * height its size in columns and rows.
	 */
	public FS addGRObject(short type, double x, double y, double width, double height) throws Y.SF {
		if (!FS.isValidObjectType(type) || type == 8)
			throw new Y.MC();
		getClient().checkAllowNewShapes();
		OH sheet = getSheet();
		TC anchor = new TC();
		new NG(x, y, x + width, y + height).getClientAnchor(anchor);
		J.DB shape;
		switch (type) {
		case 0:
			return addAutoShape((short) 2, anchor).getClientData().getBook();
		case 1:
			return addAutoShape((short) 0, anchor).getClientData().getBook();
		case 2:
			return addAutoShape((short) 1, anchor).getClientData().getBook();
		case 3:
			return addAutoShape((short) 19, anchor).getClientData().getBook();
		case 5:
			return addAutoShape((short) 3, anchor).getClientData().getBook();
		case 4:
			XF chart = new XF(sheet, anchor);
			chart.setDefaults();
			shape = chart;
			break;
		case 7:
			shape = new J.JC(this, anchor);
			break;
		default:
			// controls: the file's object kind is the type plus one
			AJ control = new AJ(sheet, anchor);
			control.m_eControl = (short) (type + 1);
			control.initProperties();
			shape = control;
			break;
		}
		addShape(shape);
		return shape.getClientData().getBook();
	}

	public void removeGRObject(FS object) throws Y.SF {
		object.getShapeImpl().delete();
	}

	/**
	 * Deletes the comment notes.
	 */
	public void clearComments() throws Y.SF {
		for (int i = getShapeCount(); i-- > 0; ) {
			J.DB shape = getShapeImpl(i);
			if (shape instanceof J.C_2 && shape.m_eShape == 4)
				deleteShape(shape);
		}
	}

	/**
	 * The sheet as the owner of its drawing: changes need the sheet's permission to edit objects,
	 * anchors are cells (TC, NG), and the anchors of the shapes on the sheet are kept in its
	 * anchor index.
	 */
	public static class SheetClient implements J.W_2 {
		final OH sheet;

		SheetClient(OH sheet) {
			this.sheet = sheet;
		}

		public OH getSheet() {
			return sheet;
		}

		private void checkAllowed() throws Y.D_2 {
			if (!sheet.isAllowed(1))
				throw new Y.D_2();
		}

		public void checkAllowNewShapes() throws Y.D_2 {
			checkAllowed();
		}

		public void checkAllowSelection(J.DB shape, short type) throws Y.D_2 {
			checkAllowed();
		}

		public void checkAllowChanges(J.DB shape) throws Y.D_2 {
			checkAllowed();
		}

		public XC createClientTextbox() {
			XC textbox = new XC();
			textbox.setDefaultFont(sheet.m_book);
			return textbox;
		}

		public J.CZ createShapeFormat(J.X_2 group) {
			return new J.CZ(group);
		}

		public J.A_2 getClientAnchor(J.A_2 buffer, J.YC anchor) {
			TC cells = buffer != null ? (TC) buffer : new TC();
			((NG) anchor).getClientAnchor(cells);
			return cells;
		}

		public J.YC getShapeAnchor(J.A_2 anchor) {
			return new NG((TC) anchor);
		}

		/**
		 * A sheet keeps no original size of its pictures.
		 */
		public void getSizeEMUs(J.A_2 anchor, N.MI size) {
		}

		/**
		 * A new shape's client data takes the shape's id.
		 */
		public void initNewShape(J.DB shape) {
			WC data = new WC(shape);
			data.id = shape.getID();
			shape.m_cd = data;
		}

		public void onAddShape(J.DB shape) {
			shape.m_cd.getAnchor().insertAnchor(sheet, true);
			setModified();
		}

		public void onDeleteShape(J.DB shape) {
			shape.m_cd.getAnchor().deleteAnchor(sheet, true);
			setModified();
		}

		/**
		 * A shape taken into a group is placed by the group.
		 */
		public void onGroupShape(J.DB shape) {
			if (shape.m_cd != null)
				shape.m_cd.getAnchor().deleteAnchor(sheet, true);
		}

		public void onUngroupShape(J.DB shape) {
			if (shape.m_cd != null && shape.getClientAnchorReadOnly() != null)
				shape.m_cd.getAnchor().insertAnchor(sheet, true);
		}

		/**
		 * The area the shape covers before the change is painted again.
		 */
		public void onPlacingShape(J.DB shape) {
			shape.invalidate();
		}

		public void onPlacedShape(J.DB shape) {
			setModified();
		}

		public void setModified() {
			sheet.m_book.modified(true);
		}
	}
}
