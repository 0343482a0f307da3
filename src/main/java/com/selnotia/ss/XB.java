/*
 * Declares a receiver that is fed tabular cell values. It has start and startRow overloads, typed
 * put methods keyed by an int column index, done with a flag, and queries that report whether row
 * labels, column labels or value formats are wanted.
 */
package com.selnotia.ss;

import java.util.Date;

public interface XB
    extends Y.RF
{

    public abstract void start(Y.R_2 ar_2[], Y.JS ajs[]);

    public abstract void start(int i);

    public abstract void startRow(Y.R_2 r_2);

    public abstract void startRow();

    public abstract void done(boolean flag);

    public abstract void putBoolean(int i, boolean flag);

    public abstract void putDateTime(int i, double d1);

    public abstract void putDateTime(int i, Date date);

    public abstract void putDouble(int i, double d1);

    public abstract void putError(int i, int j);

    public abstract void putText(int i, Y.R_2 r_2);

    public abstract void putEmpty(int i);

    public abstract boolean wantsRowLabels();

    public abstract boolean wantsColLabels();

    public abstract boolean requiresLabels();

    public abstract boolean wantsValueFormats();
}
