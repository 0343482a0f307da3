/*
 * Walks the formula containers of one sheet in three stages. First come formula cells, row by row;
 * then each conditional format's formula1 and formula2, group by group; then each drawing shape's
 * formula containers. first resets all the cursors and calls next, and getFormulaContainer returns
 * whatever next found last. With cellsOnly set, the walk stops after the cells.
 */
package com.selnotia.ss;

import J.DB;

/**
 * An iterator over all objects that can hold dynamic formulas. These are:
 * <pre>-formula cells
 * -conditional formats
 * -shapes</pre>
 */
public final class WG {

	private OH sheet;
	private boolean cellsOnly;

	private int lastRow = -1;
	private int lastCol = -1;

	private FG currentRow;

	private int row;
	private int col;

	private int containerCount = -1;
	private int shapeLimit = -1;
	private int phase;

	private WB currentGroup;

	private int groupIndex;
	private int shapeIndex;
	private PB currentShape;

	private int drawingCount = -1;
	private int drawingIndex;

	private int formulaLimit = -1;
	private int formulaIndex;
	private WC shape;

	private BC currentCell;
	
	private RZ current;
	
 	public RZ getFormulaContainer() {
 		return current;
 	}
    
    public BC getCell() {
    	return currentCell;
    }
    
	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
	
	public boolean first(OH sheet, boolean cellsOnly2) {

		this.sheet = sheet;
        cellsOnly = cellsOnly2;

		// Row -1 with lastCol -1 makes next skip the empty column loop and load row 0 first. phase
		// 2 with shapeIndex and shapeLimit at -1 makes the conditional stage begin by loading
		// group 0.
		col = -1;
		lastCol = -1;
		row = -1;
		lastRow = sheet.getRow2();

		groupIndex = -1;
		containerCount = this.sheet.getConditionalFormatInfoCount();

		shapeIndex = -1;
		shapeLimit = -1;
		phase = 2;

		drawingIndex = -1;
		drawingCount = this.sheet.hasDrawing() ? this.sheet.getDrawingImpl().getShapeCount() : 0;

		formulaIndex = -1;
		formulaLimit = -1;
        
		return next();
	}
    

	public boolean next() {

		if (row <= lastRow) {

			while (true) {
				while (++col <= lastCol) {
					BC cell = currentRow.getCell(col);
					if (cell != null && cell.isFormula()) {
						currentCell = cell;
						current = (RZ) cell;
						return true;
					}
				}
				// A missing row keeps the old lastCol, with col already past it, so that row
				// yields nothing.
				if (++row > lastRow)
					break;
				// rows that do not exist are skipped
				if ((currentRow = this.sheet.getRow(row)) != null) {
					lastCol = currentRow.getColCount() - 1;
					col = -1;
				}
			}
		}
		currentCell = null;
		
		if (!cellsOnly) {

			while (groupIndex < containerCount) {

				while (shapeIndex < shapeLimit) {

					// A newly loaded format starts at phase 0: the loop then tries formula1 at
					// phase 1 and formula2 at phase 2.
					while (++phase <= 2) {
						PB.CalcFormulaContainerImpl formula = phase != 1 ? currentShape.m_formula2 : currentShape.m_formula1;
						if (formula != null) {
			                current = formula;
							return true;
						}
					}
					
					if (++shapeIndex < shapeLimit && (currentShape = currentGroup.getConditionalFormat(shapeIndex)) != null)
						phase = 0;
				}

				// The assignments inside the condition load the group, its format count and a
				// reset shapeIndex; phase 2 keeps the phase loop idle until the first format is
				// fetched.
				if (++groupIndex < containerCount && (currentGroup = this.sheet.getConditionalFormatInfo(groupIndex)) != null && (shapeLimit = currentGroup.getConditionalFormatCount()) >= 0 && (shapeIndex = -1) == -1)
					phase = 2;
			}

			while (drawingIndex < drawingCount) {

				while (++formulaIndex < formulaLimit) {
					RZ formula = shape.getFormulaContainer(formulaIndex);
					if (formula != null) {
						current = formula;
	                    return true;
					}
				}

				DB dds;
				if (++drawingIndex >= drawingCount)
					return false;
				// When the drawing or its WC is missing, formulaIndex stays at the old limit, so
				// that shape yields nothing.
				if ((dds = this.sheet.getDrawingImpl().getShapeImpl(drawingIndex)) != null && (shape = dds.m_cd) != null && (formulaLimit = shape.getFormulaCount()) >= 0)
					formulaIndex = -1;
			}
		}
        
       	return false;
	}
}
