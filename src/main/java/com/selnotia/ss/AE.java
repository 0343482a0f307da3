/*
 * Caches a value computed from its formula and recomputes it lazily. Any change marks the cache
 * dirty, and the next read through a getter runs recalculate once. Text results are kept when
 * there is no formula.
 */
package com.selnotia.ss;

import Y.SI;

public class AE extends UF implements RZ {
    boolean dirty;
    short clearState;
    private final XZ result;
    private final XJ evaluate;

    /**
     * evaluate must be assigned before result, since calcEngine reads the sheet through evaluate.
     */
    protected AE(final AE src, final SI ctx) {
        super(src, ctx);
        evaluate = (XJ) OS.getDstCopy(src.evaluate, ctx);
        result = calcEngine().getValue();
    }

    AE(final XJ evaluate) {
        this.evaluate = evaluate;
        result = calcEngine().getValue();
        clear();
    }

    public void clear() {
        super.clear();
        // The null check keeps clear from failing if it runs before result is assigned.
        if (result != null)
            result.setEmpty();
        clearState = 1;
        invalidate();
    }

    public Y.KB newInstance(final SI ctx) {
        return new AE(this, ctx);
    }

    public void copy(final Y.X_2 x_2, final SI si) {
        final AE src = (AE) x_2;
        clearState = src.clearState;
        super.copy(src, si);
        result.copy(src.result);
        invalidate();
    }

    void refreshIfDirty() {
        if (dirty) {
            // dirty is cleared only after recalculate returns, so a throwing recalculation is
            // retried on the next read.
            recalculate();
            dirty = false;
        }
    }

    PZ calcEngine() {
        return evaluate.getSheet().m_book.getCalcEngine();
    }

    public int getCol1() {
        refreshIfDirty();
        return result.getCol1();
    }

    Y.DS dataPoint( final int rOrc) {
        return evaluate(rOrc, evaluate.getPlotVisibleValuesOnly());
    }

    Y.DS evaluate( final int index, final boolean hiddenCell) {
        refreshIfDirty();
        return result.getDataPoint(index, hiddenCell, true);
    }

    public int getDataPointCountInRows() {
        refreshIfDirty();
        return result.getDataPointCount(evaluate.getPlotVisibleValuesOnly(), true);
    }

    public void putDataPoint(final double value) throws Y.SF {
        refreshIfDirty();
        result.putDataPoint(value);
    }

    public int getRow1() {
        refreshIfDirty();
        return result.getRow1();
    }

    public void invalidate() {
        dirty = true;
    }

    void recalculate() {
        // Evaluates at row 0, column 0. Without a formula, an existing text value is kept and
        // anything else is emptied.
        if ( isFormula() )
            result.copy( calcEngine().evaluate( m_formula, getSheet(), 0, 0, false ));
        else if (!result.isText())
            result.setEmpty();
    }

    // N.B. Changing the formula resets the value.
    public void setFormula(final QZ f) {
        super.setFormula(f);
        result.setEmpty();
        invalidate();
    }

    public QZ getFormula() {
        return m_formula;
    }

    public OH getSheet() {
        return evaluate.getSheet();
    }

    public final boolean hasChangeCount() { return false; }
    public void setLastChangeCount( final int n ) { }

    /**
     * Unlike setFormula, this neither empties the cached result nor marks it dirty.
     */
    public QZ swapFormula(final QZ newFormula) {
        QZ oldFormula = m_formula;
        m_formula = newFormula;
        return oldFormula;
    }
}
