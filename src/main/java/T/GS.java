/*
 * Writes rows from a source into a target object. setSource registers this object as the source's
 * row listener, and refresh checks that a source is set and that the target matches before asking
 * the source to refresh through the inner Context. Each onRow call goes to Context.writeRow, which
 * writes the header from the row's metadata on the first row and then writes each field by its
 * kind. onEnd calls Context.finish, which writes a header if no row came and then calls done on
 * the target. The Context's first flag and field count carry state across these calls.
 */
package T;

import F.H_2;
import F.N_2;

import Y.SF;
import Y.XC;

import com.selnotia.ss.TI;

public class GS extends Y.BJ implements com.selnotia.ss.YB, F.Q_2 {
	/**
	 * Factory that passes its arguments straight to the private four-argument constructor.
	 */
	public static GS create(TI ti, com.selnotia.ss.XB xb, String name, String label) {
		return new GS(ti, xb, name, label);
	}

	private final transient Y.R_2 textBuffer = new Y.R_2();

	//**********************************************************************************
	//Persistent data:
	//**********************************************************************************
	private final TI book;
	private com.selnotia.ss.XB target;
	private final XC copy = new XC(this);


	private transient String name;
	private transient String label;
	F.M_2 source;

	GS(TI wb) {
		this(wb, null, null, null);
	}

	/**
	 * Only book is mapped to its destination copy here; name, label and target keep their defaults
	 * until Z copies them from a donor.
	 */
	protected GS(GS model, Y.SI mapper) {
		super(model, mapper);
		book = (TI) Y.JC.getDstCopy(model.book, mapper);
	}

	private GS(TI wb, com.selnotia.ss.XB wsTarget, String sqlText, String dsName) {
		this.book = wb;
		target = wsTarget;
		name = sqlText;
		label = dsName;
	}
	@Override
	public Y.KB D(Y.SI mapper) {
		return new GS(this, mapper);
	}

	@Override
	public void Z(Y.X_2 donor, Y.SI mapper) {
		GS model = (GS) donor;
		name = model.name;
		label = model.label;

		copy.copy(model.copy, mapper);
		super.Z(donor, mapper);
		target = (com.selnotia.ss.XB) model.target.getDstCopy(mapper);
	}

	@Override
	public int compare(Y.X_2 rhs, Y.SI mapper) {
		if (this == (GS) rhs) {
			return 0;
		}

		return 0;
	}

	protected void setTarget(com.selnotia.ss.XB newTarget) {
		target = newTarget;
	}

	F.M_2 source() {
		return source;
	}

	/**
	 * Registering as row listener routes the source's rows to onRow; a null source throws at
	 * addRowListener. Name and label are cleared whenever a source is set.
	 */
	void setSource(F.M_2 source) {
		this.source = source;
		source.addRowListener(this);
		name = null;
		label = null;
	}

	@Override
	public void refresh(final com.selnotia.ss.XB target) throws SF {
		if (source() == null) {
			throw new AssertionError();
		}
		if (this.target != target) {
			throw new AssertionError();
		}
		this.rowHandler.refresh(copy);
	}
	public void finishRead() {
		source();
	}
	/**
	 * A single Context per instance, so its first flag and fieldCount persist across refresh,
	 * onRow and onEnd.
	 */
	private final Context rowHandler = new Context(this);

	/** Helper for refreshing. The operation {@link GS#onRow(F.O_2)} writes one row in the target worksheet. */
	private static class Context {

		private final Y.R_2 textPool = new Y.R_2();
		private final GS done;
		private boolean refreshing;
		private boolean first = true;

		private int fieldCount;
		Context(GS done) {
			this.done = done;
		}
		/**
		 * Resetting first makes the next written row, or finish, emit the header again. Any
		 * exception from the source is wrapped in UB, and the finally block clears refreshing even
		 * on failure.
		 */
		void refresh(XC copy) throws SF {
			refreshing = true;
			first = true;
			try {
				this.reader().refresh();
			} catch (Exception ex) {
				throw new UB(UB.eExternalQueryFailed, "", ex);
			} finally {
				refreshing = false;
			}
		}

		/**
		 * Fields are tested in order: string, number, date, boolean, null, and a value matching
		 * none is skipped. i is declared outside the loop, so an SF stops the row there: with
		 * fieldCount 3 and a failure at field 1, field 2 is not written.
		 */
		void writeRow(F.O_2 row, com.selnotia.ss.XB ws) {
			if (first) {
				first = false;
				ws.start(describeFields(row.getMetaData()), null);
			}
			ws.startRow();
			int i = 0;
			try {
				for ( ; i < fieldCount; ++i) {
					H_2 data = row.getFieldValue(i);
					if (data.isString()) {
						ws.putText(i, textPool.init(data.getString()));
					} else if (data.isNumber()) {
						ws.putDouble(i, data.getDouble());
					} else if (data.isDate()) {
						ws.putDateTime(i, data.getDouble());
					} else if (data.isBoolean()) {
						ws.putBoolean(i, data.getBoolean());
					} else if (data.isNull()) {
						ws.putEmpty(i);
					}
				} //for fields
			} catch (SF ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * If no row arrived, the header comes from the reader's metadata; if reading it fails, the
		 * target starts with zero columns. done receives true only when finish runs during a
		 * refresh.
		 */
		void finish(com.selnotia.ss.XB ws) {
			if (first) {
				N_2 meta;
				Y.R_2[] names;
				try {
					meta = this.reader().getMetaData();
					names = describeFields(meta);
				} catch (Exception ex) {
					names = new Y.R_2[0];
				}
				ws.start(names, null);
			}
			ws.done(isRefreshing());
		}

		private F.M_2 reader() {
			return done.source();
		}

		private boolean isRefreshing() {
			try {
				return refreshing;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		/**
		 * Also sets fieldCount, which bounds the loop in writeRow; a count of 2 gives names from
		 * getFieldName(0) and getFieldName(1).
		 */
		private Y.R_2[] describeFields(N_2 meta) {
			/*
			 * Initialize columns specification.
			 */
			int count = 0;

			fieldCount = count = meta.getFieldCount();
			final Y.R_2[] names = new Y.R_2[count];
			for (int i = 0; i < count; ++i) {
				names[i] = new Y.R_2(meta.getFieldName(i));
			}
			return names;
		}

	}
	@Override
	public void onRow(F.O_2 source) {
			rowHandler.writeRow(source,target);
	}

	public void onEnd() {
		rowHandler.finish(target);
	}
}
