/*
 * Drag tool over an LF view. hit records whether the pointer lies in D, B or both, and the later
 * calls act on those flags. down saves the pointer position and the view's starting offsets. move
 * passes the start plus the pointer delta to canvas.B and canvas.C. dblClk calls I(0.5) when in D,
 * and getCursor picks 14, 3 or 5.
 */
package com.selnotia.ss;

class PF extends L.V_2 implements Constants
{
	private boolean inD;
	private boolean inB;
	private int downX;
	private int startLeft;
	private int downY;
	private int startTop;

	public boolean down()
	{
		if (inD)
		{
			downX = getX();
			startLeft = ((LF)getView()).J();
		}
		if (inB)
		{
			downY = getY();
			startTop = ((LF)getView()).F();
		}
		return true;
	}

	public boolean hit()
	{
		MF editor = (MF)A;
		LF canvas = (LF)getView();
		inD = canvas.D.contains (getX(), getY());
		inB = canvas.B.contains (getX(), getY());
		return inD || inB;
	}

	public boolean move()
	{
	    LF canvas = (LF)getView();
		if (inD)
		    canvas.B(startLeft + getX() - downX);
		if (inB)
		    canvas.C(startTop + getY() - downY);
	    return true;
	}

	public boolean dblClk()
	{
		LF canvas = (LF)getView();
	    if (inD)
			canvas.I(0.5);
	    return true;
	}

	public short getCursor()
	{
		return inD? (inB? (short)14: (short)3): (short)5;
	}

	PF (MF editor)
	{
		super (editor, (short)14, true);
	}
}
