/*
 * Declares use marking, copy comparison, formula lookup and sheet name access.
 */
package com.selnotia.ss;

public interface OZ extends YB
{
	public void setUsed();
	boolean isCopyOfSame( OZ otherref );
	public QZ getFormula (TI target);
	public String getSheet();
}
