/*
 * Holds format settings for a data region: a whole-format flag, and a style and a color for the
 * inside horizontal and inside vertical borders. getCellFormat takes the base cell format under
 * the book's lock and, when borders are defined, adds each inside border that is flagged.
 * applyFormats either applies that cell format to the whole range reference or passes each of its
 * areas to the held format. copy takes these fields from a donor before the base copy runs.
 */
package T;

import N.UI;

import Y.JS;
import Y.SF;

import com.selnotia.ss.CK;
import com.selnotia.ss.GZ;
import com.selnotia.ss.QE;
import com.selnotia.ss.TI;

public class HB extends com.selnotia.ss.AD  implements VJ.Data  {


	/**
	 * Null until setData or copy assigns it.
	 */
	private VJ dataRegion;

	private boolean wholeFormat;
	private byte horizontalStyle;
	private boolean horizontalInsideDefined;
	private byte horizontalColor;
	private boolean verticalInsideDefined;
	private byte verticalStyle;
	private byte verticalColor;

	private final TF format;
	

	/**
	 * wholeFormat starts true, so applyFormats uses the single cell format until
	 * setWholeFormat(false); both inside-border flags start false.
	 */
	public HB(TF format) {
		super(format.getSheet());
		this.format = format;
		this.wholeFormat = true;
	}


	@Override
	public Y.KB newInstance(Y.SI mapper) {
		// Only the format is mapped; the other fields keep their defaults until copy fills them.
		return new HB((TF) this.format.getDstCopy(mapper));
	}
	
	@Override
	public void copy(Y.X_2 donor, Y.SI mapper) {
		HB src = (HB)donor;
		// The donor's data region must be non-null. It, wholeFormat and the inside border settings
		// are taken here before the base copy runs.
		this.dataRegion = (VJ)src.dataRegion.getDstCopy(mapper);
		this.wholeFormat = src.wholeFormat;
		this.horizontalInsideDefined = src.horizontalInsideDefined;
		this.horizontalStyle = src.horizontalStyle;
		this.horizontalColor = src.horizontalColor;
		this.verticalInsideDefined = src.verticalInsideDefined;
		this.verticalStyle = src.verticalStyle;
		this.verticalColor = src.verticalColor;
		
		super.copy(donor, mapper);
	}

	protected VJ getData() {
		return dataRegion;
	}

	protected void setData(VJ data) throws KS {
		this.dataRegion = data;
	}

	protected boolean isWholeFormat() {
		return wholeFormat;
	}

	protected void setWholeFormat(boolean b) {
		this.wholeFormat = b;
	}
	
	protected void setHorizontalInsideBorderDefined(boolean b){
		this.horizontalInsideDefined = b;
	}
	
	public boolean isHorizontalInsideBorderDefined(){
		return horizontalInsideDefined;
	}
	
	
	protected void setHorizontalStyle(byte type){
		this.horizontalStyle = type;
	}
	
	protected byte horizontalStyle(){
		return horizontalStyle;
	}

	protected void setHorizontalColor(byte color){
		this.horizontalColor = color;
	}
	
	protected byte horizontalColor(){
		return horizontalColor;
	}

	
	public void setIsVerticalInsideBorderDefined(boolean b){
		this.verticalInsideDefined = b;
	}

	public boolean isVerticalInsideBorderDefined(){
		return verticalInsideDefined;
	}
	
	protected void setVerticalStyle(byte type){
		this.verticalStyle = type;
	}
	
	protected byte verticalStyle(){
		return verticalStyle;
	}
	
	protected void setVerticalColor(byte color){
		this.verticalColor = color;
	}
	
	protected byte verticalColor(){
		return verticalColor;
	}
	
	public com.selnotia.ss.HC getCellFormat(){
		final TI bok = this.getBook();
		bok.getLock();
	    com.selnotia.ss.HC ret = null;
		ret = super.getCellFormat();
		ret.useAllFormats();
			// horizontalInsideBorder
		
		try {
			if( isBorderDefined() ){
				com.selnotia.ss.HC.Border hz = ret.getBorderFormat();
				UI hp = bok.getPalette();
				if( isHorizontalInsideBorderDefined() ){
					// The style byte is widened to short, and the color byte is turned into RGB
					// through the book's palette.
					hz.setStyle(GZ.eBorderInsideHoriz, (short) horizontalStyle());
					hz.setColor(GZ.eBorderInsideHoriz, hp.getRGB(horizontalColor()));
				}
				
				if( isVerticalInsideBorderDefined() ){
					hz.setStyle(GZ.eBorderInsideVert, (short) verticalStyle());
					hz.setColor(GZ.eBorderInsideVert, hp.getRGB(verticalColor()));
				}
			}
		} catch (Throwable e) {
		    }
		bok.releaseLock();
		return ret;
	}


	/**
	 * Marks the value format only when it is defined and getValueFormat returns non-null.
	 */
	protected void markValueFormatUsed(){
		if(isValueFormatDefined()){
			JS vf = this.getValueFormat();
			if(vf != null){
				vf.setUsed();
			}
		}
	}
	

	/**
	 * With wholeFormat false and a reference of three areas, format.I is called three times, once
	 * for each area from getAreaConst.
	 */
	protected void applyFormats(QE rangeRef) throws SF{
		if(isWholeFormat() ){
			this.getCellFormat().setCellFormats(rangeRef);
		} else {
			for (int i = 0, cnt = rangeRef.getAreaCount(); i < cnt; i++) {
				CK r = rangeRef.getAreaConst(i);
				format.I(r);	
			}
		}
	}
}
