package com.selnotia.ss;

import CI.D_2;

import J.DB;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public class PC extends JL
{
	public DB ParseShapeType(Element ele, OH sheet)
	{
		I=sheet;
		return null;	// simulate not found type v:shapetype
	}

	public boolean ParseShape(Element ele, DB sp, D_2 context, String sOptionsOverride) throws Y.D_2
	{
		JF di=I.getDrawingImpl();
		TC ct= new TC();
		di.getClient().checkAllowNewShapes();
		AJ m_button = new AJ(I,ct);
		{
			m_button.m_eControl=11;
			m_button.initProperties();
		}
		di.addShape(m_button);
		di.invalidateObjLayout();
		//cache raw xml
		StringWriter sw = new StringWriter();
		try
		{
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			serializer.transform(new DOMSource(ele), new StreamResult(sw));
			String sbuff = sw.toString();
			// Cuts the text up to and including the "?>" that ends the XML declaration.
			int i = sbuff.indexOf("?>")+2;
			sbuff = sbuff.substring(i);
			m_button.setOpenXMLStringBuffer(sbuff);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if(CI.J_2.hasAttribute(ele, "style"))
			B(ele, m_button);

		if(CI.J_2.hasAttribute(ele, "fillColor"))
			D(ele, m_button);
		int nLevel=1;
		Element  eTextbox = CI.J_2.getChildNodeByTagName(ele,"v:textbox");
		if (eTextbox!=null)
			F(eTextbox, m_button);
		// ClientData - formula

		Element  eClientData = CI.J_2.getChildNodeByTagName(ele,"x:ClientData");
			if(eClientData!=null) C(eClientData,m_button);

		return true;
	}

	protected void I(Element ele, DB sp)
	{
		sp.setText(CI.J_2.getValue(ele));
		sp.m_ct.getMFText().setVerticalAlignment(1);
	}

	protected void Z(Element ele, DB sp)
	{
		AJ button = (AJ) sp;
		Element  eLink = CI.J_2.getChildNodeByTagName(ele,"x:FmlaLink");
		if(eLink!=null)
			button.setCellLink(CI.J_2.getValue(eLink));
		Element  eChecked = CI.J_2.getChildNodeByTagName(ele,"x:Checked");
	}

}
