package C;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * The public face of a chart: chart type and the settings its holder keeps, and a view that
 * prints it. ChartView is a stand-in for the chart renderer, which is not rebuilt: it prints every
 * chart as bars, whatever its type.
 */
public class BI {
	private final II_2 chart;

	private ChartView view;

	/**
	 * A listener given here is told of view changes of the chart.
	 */
	public BI(II_2 chart, QF viewListener) {
		this.chart = chart;
		if (viewListener != null)
			chart.addViewListener(viewListener);
	}

	public short getChartType() {
		return chart.getChartType();
	}

	/**
	 * Regroups the series and updates their colours; an unknown type throws MC.
	 */
	public void setChartType(short type) throws Y.SF {
		if (!LZ.checkChartType(type))
			throw new Y.MC();
		chart.setChartType(type, true, true);
	}

	public boolean do3Dimensional() {
		return chart.do3Dimensional();
	}

	public boolean isPlotVisibleValuesOnly() {
		return chart.getModelSource().isPlotVisibleValuesOnly();
	}

	/**
	 * 0 leaves a gap for an empty cell, 1 plots it as zero, 2 spans it.
	 */
	public short getPlotEmptyValuesType() {
		return chart.getExtendedFeatures().getPlotEmptyValuesType();
	}

	public ChartView getChartView() {
		if (view == null)
			view = new ChartView();
		return view;
	}

	/**
	 * Prints the chart on one page: its title and, per category, one bar per visible series,
	 * scaled to the largest absolute value.
	 */
	public class ChartView implements Printable {
		/**
		 * settings may be a PageFormat; without a dialog the default printer is used. Printer
		 * failures are thrown as Y.SF.
		 */
		public void print(boolean showDialog, Object settings) throws Y.SF {
			PrinterJob job = PrinterJob.getPrinterJob();
			PageFormat format = settings instanceof PageFormat ? (PageFormat) settings : job.defaultPage();
			job.setPrintable(this, format);
			if (showDialog && !job.printDialog())
				return;
			try {
				job.print();
			} catch (PrinterException e) {
				throw new Y.SF(e);
			}
		}

		public int print(Graphics g, PageFormat format, int page) {
			if (page > 0)
				return NO_SUCH_PAGE;
			paint((Graphics2D) g, (int) format.getImageableX(), (int) format.getImageableY(),
					(int) format.getImageableWidth(), (int) format.getImageableHeight());
			return PAGE_EXISTS;
		}

		public void paint(Graphics2D g, int x, int y, int w, int h) {
			chart.validateData();
			UI data = chart.getDataSource();
			String title = chart.getTitle().getText();
			int top = y;
			if (title != null) {
				top += g.getFontMetrics().getHeight();
				g.drawString(title, x, top);
			}
			int series = data.getSeriesCount();
			int points = chart.getMaxDataPointCount();
			double max = 0;
			for (int s = 0; s < series; s++)
				for (int p = data.getDataPointCount(s); p-- > 0;)
					max = Math.max(max, Math.abs(number(data.getValue(s, p, 1))));
			int height = y + h - top - 4;
			g.drawRect(x, top + 4, w - 1, height - 1);
			if (max == 0 || points == 0)
				return;
			int base = top + 4 + height;
			int slot = w / points;
			int bar = Math.max(1, slot / (series + 1));
			for (int p = 0; p < points; p++)
				for (int s = 0; s < series; s++) {
					if (!data.isDataSeriesVisible(s) || p >= data.getDataPointCount(s))
						continue;
					int barHeight = (int) (height * Math.abs(number(data.getValue(s, p, 1))) / max);
					g.setColor(new java.awt.Color(chart.getPalette().getRGB(LZ.getSeriesAutoColor(s))));
					g.fillRect(x + p * slot + s * bar + bar / 2, base - barHeight, bar, barHeight);
				}
		}

		private double number(Y.DS value) {
			return value != null && value.isNumber() ? value.getNumber() : 0;
		}
	}
}
