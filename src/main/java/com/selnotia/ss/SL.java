/*
 * Reads and writes the drawing-related parts of a spreadsheet package: cell comments, VML shapes
 * and controls, DrawingML anchors holding pictures, charts and shapes, and table parts. The Parse
 * methods load a part's XML from the package and then create or update shapes, notes or tables on
 * the sheet kept in the sheet field. The Serialize methods walk the sheet's drawing shapes and
 * write XML text into parts created through partPackage. The two drawing Serialize methods look up
 * the drawing name stored under the current drawingIndex, so GenerateDrawingsName must be called
 * before each drawing part is written. Chart and image parts queued in chartParts and imageParts
 * are keyed by relation id and flushed after the drawing XML, followed by drawingRelations;
 * anchorRect and clientAnchor are scratch state that is cleared for each anchor.
 */
package com.selnotia.ss;

import CI.B_2;
import CI.D_2;
import CI.G_2;
import CI.J_2;

import J.DB;

import N.II_2;
import N.OI;
import N.PI;
import N.QZ;
import N.T_2;
import N.VZ;

import Y.IC;
import Y.R_2;
import Y.SF;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

///////////////////////////////////////////////////////////////////////////
/**
 * OpenXML spreadsheet drawing utility class. 
 */
public class SL
{
	/**
	 * The director passed in at construction; SerializeVmlDrawings casts it to QL to reach its
	 * HashMap S, so that call needs a QL instance.
	 */
	protected KL director;

	/**
	 * Scratch offsets for the anchor being parsed: left and top come from xdr:from, right and
	 * bottom from xdr:to, and all four go to convertShapeOffsetsFromEmus together with
	 * clientAnchor.
	 */
	private QZ anchorRect = new QZ();
	/**
	 * Scratch cell anchor reused for every anchor parsed; each parse clears it first, then fills
	 * the cell corners and, when an extent is given, the pixel size.
	 */
	private TC clientAnchor = new TC();
	/**
	 * Worksheet the current call works on; every Parse method and both drawing Serialize methods
	 * set it first, and the private helpers read it, so the helpers must not run before one of
	 * those has set it.
	 */
	private ZZ sheet;

	D_2 chartRelations;
	/**
	 * Relations of the drawing part being written, keyed by relation id; both flush helpers
	 * resolve their targets here, and writeDrawingRelations writes them and then clears them.
	 */
	D_2 drawingRelations;

	/**
	 * Package of the current write, set by each Serialize method; GeneratePicturesName, the flush
	 * helpers and writeRelationships all write through it, so one of those Serialize methods must
	 * run first.
	 */
	G_2 partPackage;

	// For serialization
	String unusedName;
	/**
	 * Counter behind GenerateDrawingsName; SerializeDrawings, SerializeChartSheetDrawings and
	 * writeDrawingRelations look up drawingPaths under its current value, so they use the most
	 * recently generated drawing name.
	 */
	int drawingIndex;
	int unusedIndex;
	/**
	 * Maps the index as a decimal string, such as "1", to its generated drawing part name.
	 */
	private Hashtable drawingPaths = new Hashtable();
	String unusedPath;
	/**
	 * Counter and name map for GenerateVmlDrawingsName, keyed by the index string.
	 */
	int vmlIndex;
	private Hashtable vmlNames = new Hashtable();
	/**
	 * One counter for all picture formats, so names run image1.png, image2.jpeg and so on,
	 * whatever the type.
	 */
	int imageIndex;
	private Hashtable imagePaths = new Hashtable();
	String unusedString;
	/**
	 * Counter and name map for GeneratetablePartsName, keyed by the index string.
	 */
	int tableIndex;
	private Hashtable tablePaths = new Hashtable();

	/**
	 * Queued image shapes keyed by relation id; flushImageParts writes them and then empties the
	 * table.
	 */
	Hashtable imageParts = new Hashtable();
	/**
	 * Queued chart XML writers keyed by relation id; flushChartParts writes them and then empties
	 * the table.
	 */
	Hashtable chartParts = new Hashtable();
	/**
	 * Lookup that parseVmlShapeElements uses to turn a shape's type reference into a type number
	 * string such as "202".
	 */
	Hashtable shapeTypeNames = new Hashtable();

	/**
	 * Maps an author name to its id string for the comments part being written; it is cleared for
	 * each part, so ids restart at 0.
	 */
	Hashtable authorIds = new Hashtable();
	/**
	 * Counter for GenerateCommentsName; it is pre-incremented, so the first name uses 1.
	 */
	int commentIndex;

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor.
	 * @param director - xlsx file process manager.
	 */
	public SL( KL director )
	{
		this.director = director;
		// Both relation sets start empty; drawingRelations is refilled for each drawing part and
		// cleared after its relations are written.
		chartRelations = new D_2();
		drawingRelations = new D_2();
	}

	///////////////////////////////////////////////////////////////////////////
	/**
	* Get the document director whom handles the document parse and serialization events,
	* all related utility could get the referencre to the director then
	* @return xlsx file process manager.
	*/
	public KL getXlsxDirector(){
		return director;
	}

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Parse the comments.
	 * @param pkg - package.
	 * @param psheet - worksheet.
	 * @param sheetPart - worksheet part name.
	 * @param ctx - comment context.
	 */
	public void ParseComments( G_2 pkg, ZZ psheet, String sheetPart, ML ctx)
	{
		// The sheet is stored first because addComments and findCommentShape work on it.
		sheet = psheet;
		String base = "/xl/";
		String CT_SHEET1 = "";

		// load the comments
		try
		{			
			// now load the comments
			String commentPart = ML.CombinePath( "xl/worksheets/", sheetPart );
			// The comments part name is sheetPart resolved against the worksheets folder and read
			// as an absolute package path.
			Document doc = J_2.parseXML( pkg.GetPart( "/" + commentPart ) );
			// root node
			Element tblNd = doc.getDocumentElement();
			// list of authors
			ArrayList authors = parseAuthors( tblNd );
			// list of comments
			Element commentsListEl = J_2.getChildNodeByTagName( tblNd, "commentList");
			// Authors are read before the comment list because each comment names its author by
			// position in that list.
			addComments( commentsListEl, authors, ctx);
		}
		catch( Exception x )
		{
			// Any exception is printed and ends the remaining comments of this part; comments
			// applied before it stay on the sheet.
			x.printStackTrace();
		}
	}

	///////////////////////////////////////////////////////////////////////////

	private void addComments( Element commentsList, ArrayList authors, ML ctx) throws SF
	{
		// get the children
		NodeList children = J_2.getChildNodesByTagName( commentsList, "comment" );
		// Each comment element is matched to a note shape that already exists at its cell; this
		// method fills in the author and rich text but creates no shapes.
		for( int i=0; i<children.getLength(); i++ )
		{
			Element comment = (Element) children.item(i);
			// get the position
			String ref = J_2.getAttribute( comment, "ref" );
			// set the selection to the given position, ugly but easy
			sheet.setSelection( ref );
			// now search for the comment
			J.C_2 commentShape = findCommentShape( sheet.getRow(), sheet.getCol() );
			// let's fill up the comment with meaningful information
			String author = (String) authors.get( Integer.parseInt( J_2.getAttribute( comment, "authorId" ) ) );
			// The author was picked by position, so authorId "1" selects the second author element
			// read by parseAuthors.
			commentShape.setAuthor( author );

			// The note's text model gets one character buffer plus a run table, and each run
			// records its font and the buffer position where its text starts.
			OI textModel = commentShape.m_ct.getMFText();
			Element textEl = J_2.getChildNodeByTagName( comment, "text" );
			NodeList runs = J_2.getChildNodesByTagName( textEl, "r" );
			// a text without runs (a plain t) is one run: the text element itself
			if( runs.getLength() == 0 ) runs = J_2.getChildNodesByTagName( comment, "text" );
			// There is one run entry per r element, or a single entry for a plain text element.
			int numFonts = runs.getLength();
			R_2 sb = textModel.getCharBuffer();
			II_2[] runarray = new II_2[numFonts];
			for( int j = 0; j < runs.getLength(); j++ )
			{      	
				// A fresh font is built for each run from its rPr child, so runs never share a
				// font object.
				runarray[j] = new II_2();				
				Element curEl = (Element) runs.item(j);      	
				Element rPr = J_2.getChildNodeByTagName( curEl, "rPr" );
				// set the font in the text model               
				T_2 f = new T_2((IC)null);
				ctx.I( rPr, f );
				((TI)sheet.getBook()).I(f);
				runarray[j].m_font = f;
				// The start position is taken before appending, so runs "Ab" and "cd" give
				// positions 0 and 2 over the buffer "Abcd".
				runarray[j].m_iPos = sb.length();
				Element t = J_2.getChildNodeByTagName( curEl, "t" );
				String val = J_2.getValue( t );
				sb.append( val );
			}
			// The run table is installed only after all runs are appended, so every position
			// points into the complete buffer.
			textModel.setRuns( new PI(runarray) );
		}
	}

	///////////////////////////////////////////////////////////////////////////

	private J.C_2 findCommentShape( int row, int col )
	{
		// Scans the drawing shapes in order and returns the first note whose row and column equal
		// the given cell, or null when none matches.
		JF imp = sheet.sheetImpl().getDrawingImpl();
		int cnt = imp.getShapeCount();
		for( int i=0; i<cnt; i++ )
		{
			DB shape = imp.getShapeImpl( i );
			// shape type 4 is a comment note
			if( shape instanceof J.C_2 && shape.m_eShape == 4 )
			{
				short crow = ((J.C_2)shape).getRow();
				short ccol = ((J.C_2)shape).getCol();
				if( row == crow && col == ccol )
					return (J.C_2) shape;
			}
		}

		return null;
	}

	/**
	 * Collects author names in document order, so a name's list position equals the authorId used
	 * by the comments; a repeated name keeps a separate position.
	 */
	private ArrayList parseAuthors( Element tblNd )
	{
		// return list of authors
		ArrayList authors = new ArrayList();

		Element authorsEl = J_2.getChildNodeByTagName( tblNd, "authors");

		NodeList children = J_2.getChildNodesByTagName( authorsEl, "author" );
		for( int i = 0; i < children.getLength(); i++ )
		{
			Element author = (Element) children.item(i);
			String name = J_2.getValue( author );
			authors.add( name );
		}
		return authors;
	}

	/**
	 * Loads the VML part named by sheetPart and its relations, then rebuilds shape types and
	 * shapes on the given sheet; any exception is printed and stops the part.
	 */
	public void ParseVmlShapes( G_2 pkg, ZZ psheet, String sheetPart )
	{
		sheet = psheet;
		String base = "";
		String relPath = ML.CombinePath( "xl/worksheets/", sheetPart );
		try
		{
			String pathRelation = ML.GetCorrespondingRelations(relPath);
			// Relations are read as Id to B_2 pairs, so the shape parsers get both the target and
			// the relation type.
			Hashtable ids = readRelationTargets(pkg, '/' + pathRelation );

			// now load the vml file
			Document doc = J_2.parseXML( pkg.GetPart( '/' + relPath ) );
			// root node
			Element tblNd = doc.getDocumentElement();
			// now parse the shape types
			parseShapeTypes( tblNd );
			// Shape types are parsed before shapes because each shape is dispatched by looking its
			// type up in shapeTypeNames.
			parseVmlShapeElements( pkg, tblNd, ids );
		}
		catch( Exception x )
		{
			x.printStackTrace();
		}
	}

	/**
	 * Dispatches each v:shape to the parser for its resolved type number; a shape whose type has
	 * no entry, or resolves to another number, is skipped.
	 */
	private void parseVmlShapeElements( G_2 pkg, Element tblNd, Hashtable ids) throws Y.D_2
	{
		// get the children
		NodeList children = J_2.getChildNodesByTagName( tblNd, "v:shape");
		for( int i=0; i<children.getLength(); i++ )
		{
			Element el = (Element) children.item(i);
			OH psheet = sheet.sheetImpl();
			String type = J_2.getAttribute( el, "type");
			// The first character of the type reference is dropped before the lookup, so a type of
			// "#abc" is looked up as "abc".
			type = type.substring(1);
			String shapeType = (String) shapeTypeNames.get(type);
			if( shapeType != null )
			{
				// The three parsers take different inputs: GB gets the element and sheet, QK also
				// the relation map, and AS also the package.
				if( shapeType.equalsIgnoreCase("202") )
				{
					GB tp = new GB();
					tp.ParseShape( el, psheet );
				}
				else if( shapeType.equalsIgnoreCase("201") )
				{
					QK tp = new QK();
					tp.ParseShape( el, psheet, ids );
				}
				else if( shapeType.equalsIgnoreCase("75") )
				{
					AS tp = new AS();
					tp.ParseShape( pkg, el, psheet, ids );
				}
			}
		}
	}

	/**
	 * Hands every v:shapetype whose o:spt is 202, 201 or 75 to the matching parser, passing this
	 * object along; other types are ignored.
	 */
	private void parseShapeTypes( Element tblNd ) throws Y.D_2
	{
		OH psheet = sheet.sheetImpl();
		// get the children
		NodeList children = J_2.getChildNodesByTagName( tblNd, "v:shapetype");

		for( int i=0; i<children.getLength(); i++ )
		{
			Element el = (Element) children.item(i);
			String type = J_2.getAttribute( el, "o:spt");
			// o:spt is a number: "202.0" names the same type as "202"
			if( type != null ) type = String.valueOf( (int) Double.parseDouble( type ) );
			if( type != null )
			{
				if( type.equalsIgnoreCase("202") )
				{
					GB tp = new GB();
					tp.ParseShapeType( el, psheet, this );
				}
				else if( type.equalsIgnoreCase("201") )
				{
					QK tp = new QK();
					tp.ParseShapeType( el, psheet, this );
				}
				else if( type.equalsIgnoreCase("75") )
				{
					AS tp = new AS();
					tp.ParseShapeType( el, psheet, this );
				}
			}
		}
	}

	/**
	 * Loads a DrawingML drawing part and its relations and turns each anchor into a sheet shape.
	 * Anchors are handled by kind: every twoCellAnchor first, then every oneCellAnchor, then every
	 * absoluteAnchor, so shapes are added in that grouping rather than in document order.
	 */
	public void ParseDrawings( G_2 pkg, ZZ psheet, String sheetPart )
	{
		sheet = psheet;
		String base = "/xl/";
		String CT_SHEET1 = "";

		// get the sheet drawing part
		String relPath = ML.CombinePath( "xl/worksheets/", sheetPart );
		try
		{
			int iSheet = sheetPart.lastIndexOf('/');
			// load the relations for the drawings part
			String pathRelation = ML.GetCorrespondingRelations(relPath);
			// Relation ids map to plain target strings here, and chart and picture targets are
			// looked up through this map.
			Hashtable ids = readRelationIds(pkg, '/' + pathRelation );

			// now load the drawings
			Document doc = J_2.parseXML( pkg.GetPart( '/' + relPath ) );
			// root node
			Element tblNd = doc.getDocumentElement();
			NodeList children2 = J_2.getChildNodesByTagName( tblNd, "xdr:twoCellAnchor" );
			for( int i=0; i<children2.getLength(); i++ )
			{
				Element twoAnchor = (Element) children2.item(i);
				parseAnchor( pkg, twoAnchor, ids );
			}
			NodeList children3 = J_2.getChildNodesByTagName( tblNd, "xdr:oneCellAnchor" );
			for( int i=0; i<children3.getLength(); i++ )
			{
				Element oneAnchor = (Element) children3.item(i);
				parseAnchor( pkg, oneAnchor, ids );
			}
			NodeList children4 = J_2.getChildNodesByTagName( tblNd, "xdr:absoluteAnchor" );
			for( int i=0; i<children4.getLength(); i++ )
			{
				Element absoluteAnchor = (Element) children4.item(i);
				parseAbsoluteAnchor( pkg, absoluteAnchor, ids );

			}
		}
		catch( Exception x )
		{
			// An exception in any anchor is printed and skips all anchors after it in this part.
			x.printStackTrace();
		}
	}

	/**
	 * Builds a map from each Relationship Id to its Target string; it returns null when the part
	 * yields no document, and the entries read so far if reading fails midway.
	 */
	private Hashtable readRelationIds( G_2 pkg, String pathRelation)
	{
		Hashtable ids = new Hashtable();

		try
		{
			// load the relations
			Document doc = J_2.parseXML( pkg.GetPart( pathRelation ) );
			// check document
			if( doc == null )
				return null;

			// process children
			Element relNode = doc.getDocumentElement();
			NodeList children = J_2.getChildNodesByTagName( relNode, "Relationship" );
			for( int i = 0; i < children.getLength(); i++ )
			{
				Element namedRel = (Element) children.item(i);
				String ns = J_2.getAttribute( namedRel, "Type" );
				{
					// get the relation id and the drawing part name and convert it
					String name = J_2.getAttribute( namedRel, "Id" );
					String drawing = J_2.getAttribute( namedRel, "Target" );
					// A repeated Id keeps only the last Target.
					ids.put( name, drawing );
				}
			}
			relNode = null;
		}
		catch( Exception x )
		{
			x.printStackTrace();
		}

		return ids;
	}

	/**
	 * Same walk as readRelationIds, but each Id maps to a B_2 built from the Target and the Type,
	 * for parsers that need the relation type too.
	 */
	private Hashtable readRelationTargets( G_2 pkg, String pathRelation)
	{
		Hashtable ids = new Hashtable();

		try
		{
			// load the relations
			Document doc = J_2.parseXML( pkg.GetPart( pathRelation ) );
			// check document
			if( doc == null )
				return null;

			// process children
			Element relNode = doc.getDocumentElement();
			NodeList children = J_2.getChildNodesByTagName( relNode, "Relationship" );
			for( int i = 0; i < children.getLength(); i++ )
			{
				Element namedRel = (Element) children.item(i);
				String ns = J_2.getAttribute( namedRel, "Type" );
				{
					// get the relation id and the drawing part name and convert it
					String name = J_2.getAttribute( namedRel, "Id" );
					String drawing = J_2.getAttribute( namedRel, "Target" );
					ids.put( name, new B_2(drawing, ns) );
				}
			}
			relNode = null;
		}
		catch( Exception x )
		{
			x.printStackTrace();
		}

		return ids;
	}

	/**
	 * Parse absolute anchor information
	 * @param pkg
	 * @param ItemEl
	 * @param ids
	 * @throws SF
	 */

	private void parseAbsoluteAnchor( G_2 pkg, Element ItemEl, Hashtable ids )throws SF
	{	
		// An absolute anchor has no cell corners, so the cleared client anchor and zero left and
		// top offsets are used, and only the xdr:ext size can change the chart's size.
		OH psheet = sheet.sheetImpl();
		anchorRect.left = 0;
		anchorRect.top = 0;
		clientAnchor.clear();

		Element ext = J_2.getChildNodeByTagName( ItemEl, "xdr:ext" );
		VZ size = new VZ();
		if(ext != null)
		{				
			size.cx = J_2.getAttributeAsInt( ext, "cx" );
			size.cy = J_2.getAttributeAsInt( ext, "cy" );
		}

		Element frame = J_2.getChildNodeByTagName( ItemEl, "xdr:graphicFrame" );
		if(frame != null)
		{

			Element graphic = J_2.getChildNodeByTagName( frame, "a:graphic" );

			if(graphic != null){
				Element gdata = J_2.getChildNodeByTagName( graphic, "a:graphicData" );
				if(gdata != null){
					Element chart = J_2.getChildNodeByTagName( gdata, "c:chart" );
					if(chart != null){
						// Only a c:chart inside the graphic frame creates a shape; a frame without
						// one is ignored.
						String target = (String) ids.get( J_2.getAttribute( chart, "r:id" ));
						// Unlike in parseAnchor, the chart shape is made through sheet.addObject
						// with coordinates 0, 0, 1, 1, and the client anchor is set afterwards.
						XF ch = (XF) sheet.addObject((short)4, 0.0, 0.0, 1.0, 1.0).getShapeImpl();
						ch.m_dg.convertShapeOffsetsFromEmus( clientAnchor, anchorRect );
						// Both extents must be nonzero; otherwise the width, height and flags are
						// left as the offset conversion set them and fixup is not called.
						if( size.cx != 0 && size.cy != 0 )
						{
							// EMU to pixel, 9525 EMU per pixel
							double PIXELEMU = 0.00010498687664041995;
							// Worked example: a cx of 952500 times the factor gives 100.0, stored
							// as 100; the cast truncates, so 952499 gives 99.
							clientAnchor.m_nWidth = (long)(size.cx * PIXELEMU);
							clientAnchor.m_nHeight = (long)(size.cy * PIXELEMU);
							clientAnchor.m_bDontSize = true;
							clientAnchor.m_bDontMove = false;

							// Reposition/resize the shape to take into account
							// moved/deleted rows/columns.
							clientAnchor.fixup( psheet );
						}
						ch.setClientAnchor( clientAnchor );					

						// Add in the object itself
						LC Chart = new LC();
						// The chart part is parsed after the shape is anchored, and resolvePath
						// maps a target of "../charts/chart1.xml" to "/xl/charts/chart1.xml".
						Chart.Parse( this, ch, pkg, resolvePath( target ));				
					}						
				}
			}				
		}		
		return;		
	}


	/**
	 * Turns one two-cell or one-cell anchor into a shape. It fills the shared client anchor and
	 * offset rectangle from xdr:from, xdr:to and xdr:ext, then handles the first content found,
	 * checking in this order: picture, graphic frame, xdr:sp shape.
	 */
	private void parseAnchor( G_2 pkg, Element ItemEl, Hashtable ids ) throws SF
	{
		DB shape = null;

		OH psheet = sheet.sheetImpl();
		// editAs affects only pictures below; charts and plain shapes ignore it.
		String placementStyle = J_2.getAttribute( ItemEl, "editAs" );

		Element from = J_2.getChildNodeByTagName( ItemEl, "xdr:from" );
		// Both scratch objects are cleared before the corners are read, so nothing carries over
		// from the previous anchor; a oneCellAnchor has no xdr:to and leaves the bottom-right
		// corner as clear() set it.
		clientAnchor.clear();
		anchorRect.clear();
		if(from != null)
			setFromAnchor( clientAnchor, anchorRect, from );

		Element to = J_2.getChildNodeByTagName( ItemEl, "xdr:to" );
		if(to != null)
			setToAnchor( clientAnchor, anchorRect, to );

		Element ext = J_2.getChildNodeByTagName( ItemEl, "xdr:ext" );
		VZ size = new VZ();
		if(ext != null)
		{				
			size.cx = J_2.getAttributeAsInt( ext, "cx" );
			size.cy = J_2.getAttributeAsInt( ext, "cy" );
		}

		Element pic = J_2.getChildNodeByTagName( ItemEl, "xdr:pic" );
		if( pic != null )
		{
			shape = parsePicture( pkg, pic, ids );
			// A picture whose image could not be read comes back as null, and the anchor is
			// dropped.
			if( shape == null )
				return;
			NG sa = (NG) shape.getAPI().getShapeAnchor();

			if( placementStyle != null )
			{
				// Any editAs value other than the three listed keeps eMoveAndSize, so "twoCell"
				// and an unknown value behave alike.
				NG.EPlacement ep = NG.eMoveAndSize;
				if( placementStyle.equalsIgnoreCase( "oneCell" ) )
					ep = NG.eMove;
				else if( placementStyle.equalsIgnoreCase( "twoCell" ) )
					ep = NG.eMoveAndSize;
				else if( placementStyle.equalsIgnoreCase( "absolute" ) )
					ep = NG.eFreeFloating;
				sa.setPlacementStyle(ep);
				shape.getAPI().setShapeAnchor( sa );
			}
			return;
		}

		Element frame = J_2.getChildNodeByTagName( ItemEl, "xdr:graphicFrame" );
		if(frame != null)
		{
			Element graphic = J_2.getChildNodeByTagName( frame, "a:graphic" );

			if(graphic != null){
				Element gdata = J_2.getChildNodeByTagName( graphic, "a:graphicData" );
				if(gdata != null){
					Element chart = J_2.getChildNodeByTagName( gdata, "c:chart" );
					if(chart != null){
						String target = (String) ids.get( J_2.getAttribute( chart, "r:id" ));
						// Here the chart shape is built directly and added to the sheet drawing,
						// rather than through sheet.addObject as for absolute anchors.
						XF ch = new XF(psheet,new TC());
						psheet.getDrawingImpl().addShape(ch);
						ch.m_dg.convertShapeOffsetsFromEmus( clientAnchor, anchorRect );
						if( size.cx != 0 && size.cy != 0 )
						{
							// EMU to pixel, 9525 EMU per pixel
							double PIXELEMU = 0.00010498687664041995;
							//Set the new width/height values
							clientAnchor.m_nWidth = (long)(size.cx * PIXELEMU);
							clientAnchor.m_nHeight = (long)(size.cy * PIXELEMU);
							clientAnchor.m_bDontSize = true;
							clientAnchor.m_bDontMove = false;

							// Reposition/resize the shape to take into account
							// moved/deleted rows/columns.
							clientAnchor.fixup( psheet );
						}
						ch.setClientAnchor( clientAnchor);					

						// Add in the object itself
						LC Chart = new LC();
						Chart.Parse( this,ch, pkg, resolvePath( target ));			
					}						
				}
			}				
			// A graphic frame ends the anchor even when it holds no chart, so an xdr:sp in the
			// same anchor is not read.
			return;		
		}

		Element sp = J_2.getChildNodeByTagName( ItemEl, "xdr:sp" );
		if( sp != null )
		{
			// Add the  shape
			boolean isTextBox = isTextBox( sp );
			// Subtype 1 is used for every shape that is not a text box.
			short autoShapeSubType = 1;
			if( isTextBox )
			{
				// create a text box
				autoShapeSubType = 5;
			}

			shape = sheet.addObject(autoShapeSubType, 0.0, 0.0, 1.0, 1.0).getShapeImpl();
			J.C_2 shapeImpl = (J.C_2)shape;

			shapeImpl.m_dg.convertShapeOffsetsFromEmus( clientAnchor, anchorRect );
			if( size.cx != 0 && size.cy != 0 )
			{
				// EMU to pixel, 9525 EMU per pixel
				double PIXELEMU = 0.00010498687664041995;
				//Set the new width/height values
				clientAnchor.m_nWidth = (long)(size.cx * PIXELEMU);
				clientAnchor.m_nHeight = (long)(size.cy * PIXELEMU);
				clientAnchor.m_bDontSize = true;
				clientAnchor.m_bDontMove = false;

				// Reposition/resize the shape to take into account
				// moved/deleted rows/columns.
				clientAnchor.fixup( psheet );
			}
			shapeImpl.setClientAnchor( clientAnchor );

			// The raw xdr:sp XML is kept as a string on the shape; SerializeDrawings sends any
			// shape that carries such a string through W_2, which is how the element is written
			// back.
			StringWriter sw = new StringWriter();  
			try
			{		
				Transformer transformer = TransformerFactory.newInstance().newTransformer();				
				// Serialize the  shape
				transformer.transform( new DOMSource(sp), new StreamResult(sw));
				// The text starts with an XML declaration, and cutting after the first "?>" turns
				// "<?xml version="1.0"?><xdr:sp>..." into "<xdr:sp>...".
				String anchor = sw.toString();
				// strip away the XML declaration
				anchor = anchor.substring( anchor.indexOf( "?>" ) +2 );
				shapeImpl.setOpenXMLStringBuffer( anchor );		   		     
			}
			catch( Exception x )
			{  
				// A serialization failure is printed and leaves the shape without its XML string.
				x.printStackTrace();
			}			

			// Text boxes also get their text parsed by AK, after the anchor and the XML string are
			// set.
			if( isTextBox )
			{
				AK tb = new AK(this);
				tb.ParseTextBox( shape, sp );
			}
		}

		Element clientData = J_2.getChildNodeByTagName( ItemEl, "xdr:clientData" );

	}

	/**
	 * True only when xdr:nvSpPr/xdr:cNvSpPr has a txBox attribute equal to "1", compared without
	 * case; a missing element or attribute gives false.
	 */
	private boolean isTextBox( Element sp )
	{
		Element spPr  = J_2.getChildNodeByTagName( sp, "xdr:nvSpPr" );
		if( spPr == null )
			return false;
		Element cNvSpPr = J_2.getChildNodeByTagName( spPr, "xdr:cNvSpPr" );
		if( cNvSpPr == null )
			return false;
		// now check the type attribute
		if( J_2.hasAttribute( cNvSpPr, "txBox") )
		{
			String val = J_2.getAttribute( cNvSpPr, "txBox" );
			if( val.equalsIgnoreCase( "1" ) )
				return true;
		}
		return false;
	}

	/**
	 * Finds a picture's image by taking the r:embed id of xdr:blipFill/a:blip, in the
	 * relationships namespace, through the relation map, and creates the picture shape with
	 * addImageFromPart.
	 */
	private DB parsePicture( G_2 pkg, Element pic, Hashtable ids ) throws Y.D_2
	{
		// Nested: xdr:nvPicPr
		Element nvPicPr = J_2.getChildNodeByTagName( pic, "xdr:nvPicPr" );
		Element cNvPr = J_2.getChildNodeByTagName( nvPicPr, "xdr:cNvPr" );
		String id = J_2.getAttribute( cNvPr, "id" );
		String name = J_2.getAttribute( cNvPr, "name" );
		String desc = J_2.getAttribute( cNvPr, "descr" );
		Element cNvPicPr = J_2.getChildNodeByTagName( nvPicPr, "xdr:cNvPicPr" );

		// Nested: xdr:blipfill
		Element blipFill = J_2.getChildNodeByTagName( pic, "xdr:blipFill" );
		Element blip = J_2.getChildNodeByTagName( blipFill, "a:blip" );
		String targetId = J_2.getAttributeNS(  blip, "embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		String target = (String) ids.get( targetId );

		return addImageFromPart( pkg, target );
	}

	/**
	 * Resolves a relation target against "/xl/", where each leading "../" removes one trailing
	 * segment from the base. So "../charts/chart1.xml" gives "/xl/charts/chart1.xml" and
	 * "../../a.xml" gives "/a.xml", while a third "../" finds no slash and stays in the result.
	 * Targets that start with "/" are returned as they are.
	 */
	private String resolvePath( String relationship )
	{
		String base = "/xl/";
		String res = "";
		while( relationship.startsWith( "../" ) )
		{
			// start paring backwards
			int loc = base.lastIndexOf( '/' );
			if( loc < 0 )
				break;
			relationship = relationship.substring( 3 );
			base = base.substring( 0, loc );
		}

		// absolute path
		if( relationship.startsWith( "/" ) )
			res = relationship;
		else
			// relative path
			res = base + '/' + relationship;

		return res;
	}

	/**
	 * Reads the whole image part into memory, creates a picture shape from the bytes and anchors
	 * it with the shared client anchor; any failure is printed, the stream is closed and null is
	 * returned.
	 */
	private DB addImageFromPart( G_2 pkg, String fileName )
	{
		fileName = ML.CombinePath( "xl/drawings/", fileName );
		InputStream is = null;
		try
		{
			// read from OpenXML SS image stream into shape
			is = pkg.GetPart( "/" + fileName );
			// The byte count comes from available(), and the loop reads until that many bytes
			// arrive or the stream ends: with 1000 available, reads of 600 and 400 fill the buffer
			// in two passes.
			int count = is.available();
			byte[] binData = new byte[count];
			int start = 0;
			while( start < count )
			{
				// enable the reader to read blockwise
				int readcount = is.read( binData, start, count - start );
				if( readcount < 0 )
					break;
				start += readcount;
			}
			is.close();
			// add image streams into the shape
			DB shape = sheet.addPicture( 0.0, 0.0, 1.0, 1.0, binData ).getShapeImpl();
			// The picture is created at 0, 0, 1, 1 and then placed with the anchor that
			// parseAnchor filled, so clientAnchor and anchorRect must be set before this call.
			shape.m_dg.convertShapeOffsetsFromEmus( clientAnchor, anchorRect );
			shape.setClientAnchor( clientAnchor );
			return shape;
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			if( is != null )
				try { is.close(); } catch( IOException x ) {}
		}

		return null;
	}

	/**
	* Helper method generates the comments part name
	* @return Commment part name.
	*/
	public String GenerateCommentsName()
	{
		// Each call returns a new name, "xl/comments1.xml" first and then "xl/comments2.xml";
		// unlike the other generators it keeps no map of names.
		return "xl/comments" + (++commentIndex) + ".xml";
	}

	/**
	* Helper method generates the vml drawings name
	* @return Vml drawings part name.
	*/
	public String GenerateVmlDrawingsName()
	{
		// Advances vmlIndex and records the resulting name under the index string, so the first
		// call returns "xl/drawings/vmlDrawing1.vml" and stores it under "1".
		String name;
		do
		{
			vmlIndex++;
			name = "xl/drawings/vmlDrawing" + vmlIndex + ".vml";
		} while( vmlNames.containsKey(name) );
		vmlNames.put( ""+vmlIndex, name );
		return name;
	}

	/**
	* Helper method generates the tables part name
	* @return Tables part name.
	*/
	public String GeneratetablePartsName()
	{
		// Same scheme for tables: the first call returns "xl/tables/table1.xml", stored under "1".
		String name;
		do
		{
			tableIndex++;
			name = "xl/tables/table" + tableIndex + ".xml";
		} while( tablePaths.containsKey(name) );
		tablePaths.put( ""+tableIndex, name );
		return name;
	}

	/**
	* Helper method generates the drawings part name
	* @return Drawings part name.
	*/
	public String GenerateDrawingsName()
	{
		// Same scheme for drawings; the entry under the current drawingIndex is what
		// SerializeDrawings and writeDrawingRelations later read, so call this once before writing
		// each drawing part.
		String name;
		do
		{
			drawingIndex++;
			name = "xl/drawings/drawing" + drawingIndex + ".xml";
		} while( drawingPaths.containsKey(name) );
		drawingPaths.put( ""+drawingIndex, name );
		return name;
	}

	/**
	 * Helper method generates the picture part name.
	 * @param type - picture type.
	 * @return Picture part name.
	 */
	public String GeneratePicturesName( int type )
	{
		// Types -1, 5, 6 and 7 pick gif, jpeg, png and bmp and register that extension's content
		// type on partPackage, which an earlier Serialize call must have set; any other type gives
		// png and registers nothing.
		String format = "png";
		switch( type )
		{
			case -1:
				format = "gif";
				partPackage.RegisterContentTypes(format, "image/gif");
				break;
			case 5:
				format = "jpeg";
				partPackage.RegisterContentTypes(format, "image/jpeg");
				break;
			case 6:
				format = "png";
				partPackage.RegisterContentTypes(format, "image/png");
				break;
			case 7:
				format = "bmp";
				partPackage.RegisterContentTypes(format, "image/bmp");
				break;
		}
		String name;
		do
		{
			imageIndex++;
			// Example: with imageIndex at 2, a type of 5 returns "xl/media/image3.jpeg".
			name = "xl/media/image" + imageIndex + "." + format;
		} while( imagePaths.containsKey(name) );
		imagePaths.put( ""+imageIndex, name );
		return name;
	}

	/**
	 * Generates the sheet-specific drawings in case a sheet is embedded into the book as a chart.
	 * @param pkg - package.
	 * @param psheet - worksheet.
	 * @param sheetImpl - worksheet implementation
	 */
	public void SerializeChartSheetDrawings( G_2 pkg, ZZ psheet, OH sheetImpl ) throws IOException, SF
	{
		// Writes a chart sheet's drawing part: one anchor for the sheet's chart through NC, then
		// the queued chart and image parts, then the drawing relations. That order is needed
		// because both flushes read targets from drawingRelations before writeDrawingRelations
		// clears it.
		sheet = psheet;
		partPackage = pkg;

		// open a new printstream for the data channel
		OutputStream drawingOut = pkg.CreatePart( (String) drawingPaths.get( ""+drawingIndex ),
				"application/vnd.openxmlformats-officedocument.drawing+xml" );
		// The part is created under the name generated for the current drawingIndex; the XML is
		// built in memory and written in one piece as UTF-8.
		StringWriter ds = new StringWriter();

		// write drawing
		ds.write(	"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" );
		ds.write(	"<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">" );

		XF ch = sheetImpl.getChartSheetFcChartImpl();
		// write the chart anchor
		int num = sheetImpl.getDrawingImpl().getShapeCount();
		new NC().SerializeChartSheet( ds, ch, this );

		ds.write(	"</xdr:wsDr>" );
		drawingOut.write( ds.toString().getBytes( "UTF-8" ) );

		flushChartParts();

		flushImageParts();

		// Write all drawing relationships
		writeDrawingRelations();
	}

	/**
	* Generates the sheet-specific drawings
	* @param pkg Package
	* @param psheet Worksheet
	*/
	public void SerializeDrawings( G_2 pkg, ZZ psheet, OH sheetImpl ) throws IOException, SF
	{
		// Same structure as SerializeChartSheetDrawings, but it writes anchors for the sheet's
		// drawing shapes in drawing order.
		sheet = psheet;
		partPackage = pkg;

		// open a new printstream for the data channel
		OutputStream drawingOut = pkg.CreatePart( (String) drawingPaths.get( ""+drawingIndex ),
				"application/vnd.openxmlformats-officedocument.drawing+xml" );
		StringWriter ds = new StringWriter();

		// write drawing
		ds.write(	"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" );
		ds.write(	"<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">" );

		int num = sheetImpl.getDrawingImpl().getShapeCount();
		// write the sheet shapes
		for (int i=0; i< num; i++ )
		{
			DB shapeImpl = sheetImpl.getDrawingImpl().getShapeImpl(i);
			// Transient shapes are never written.
			if ( shapeImpl.isTransient())    
				continue;
			if (shapeImpl instanceof J.C_2)
			{
				J.C_2 cs = (J.C_2)shapeImpl;	 
				// comment notes are written to the vml drawing
				if (cs.m_eShape == 4)
					continue;
				// A shape that kept its xdr:sp XML from parseAnchor is written through W_2;
				// otherwise only shape type 3 has a writer here, and other plain shapes produce no
				// anchor.
				if (((J.C_2)shapeImpl).getOpenXMLStringBuffer() != null)
				{
					// A failure in W_2 is printed and skips only this shape; the loop goes on.
					try
					{
						new W_2().Serialize(ds, shapeImpl, this);
					}catch(Exception ex)						
					{ex.printStackTrace();}
				}
				else if (shapeImpl.m_eShape == 3)
				{
					SK  ld = new SK();
					ld.Serialize(ds, shapeImpl, this);
				}
			}

			// J.JC shapes go through LI and XF chart shapes through NC, and each writer appends
			// its anchor XML to ds.
			if (shapeImpl instanceof J.JC)
			{
				new LI().Serialize(ds, shapeImpl, this);
			}
			else if (shapeImpl instanceof XF)
			{
				new NC().Serialize(ds, shapeImpl, this);
			}
		}

		ds.write(	"</xdr:wsDr>" );
		drawingOut.write( ds.toString().getBytes( "UTF-8" ) );

		flushChartParts();

		flushImageParts();

		// Write all drawing relationships
		writeDrawingRelations();
	}

	/**
	 * Helper method generates the chart parts.
	 */
	private void flushChartParts()
	{
		// Creates one chart part for each queued writer, named by the relation target minus its
		// first character, so "/xl/charts/chart1.xml" becomes "xl/charts/chart1.xml". Every queued
		// id must have a relation in drawingRelations, and the queue is emptied afterwards even
		// when a write threw IOException.
		for( Iterator iter = chartParts.keySet().iterator(); iter.hasNext(); )
		{
			String rId = (String)iter.next();
			StringWriter chartStream = (StringWriter) chartParts.get(rId);
			String relTarget = ((B_2) drawingRelations.getRelations().get(rId)).getTarget();
			try
			{
				String fName = relTarget.substring(1);
				OutputStream chartOut = partPackage.CreatePart( fName, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml" );
				chartOut.write( chartStream.toString().getBytes( "UTF-8" ) );
			}
			catch( IOException io )
			{
				io.printStackTrace();
			}
		}
		chartParts.clear();
	}

	/**
	 * Helper method generates the image parts.
	 */
	private void flushImageParts()
	{
		// Same for images: each queued shape's bytes come from getImage, or from getImageData when
		// that is null, and go to an entry named by the relation target minus its first character.
		for( Iterator iter = imageParts.keySet().iterator(); iter.hasNext(); )
		{
			String rId = (String)iter.next();
			J.JC imgImpl = (J.JC) imageParts.get(rId);
			String relTarget = ((B_2) drawingRelations.getRelations().get(rId)).getTarget();
			try
			{
				String fName = relTarget.substring(1);
				OutputStream ist = partPackage.CreateNewEntry( fName );
				byte[] data = imgImpl.getImage();
				if(data==null)
					data = imgImpl.getImageData();
				ist.write( data );
			}
			catch( IOException io )
			{
				io.printStackTrace();
			}
		}
		imageParts.clear();
	}

	/**
	* Helper method writes the drawing relationships
	* @throws IOException
	* @throws SF
	*/
	private void writeDrawingRelations() throws IOException, SF
	{
		// Writes the drawing's .rels part only when relations exist, then clears them in either
		// case so the next drawing part starts with none.
		if( drawingRelations.getCount() > 0 )
		{
			// get the drawing part
			String drawingPart = (String) drawingPaths.get( ""+drawingIndex );
			int namePos = drawingPart.lastIndexOf('/');
			// Example: "xl/drawings/drawing1.xml" gives "xl/drawings/_rels/drawing1.xml.rels".
			String fullName = drawingPart.substring( 0, namePos ) + "/_rels/" + drawingPart.substring( namePos+1 ) + ".rels";

			OutputStream relOut = partPackage.CreateNewEntry(fullName);
			StringWriter rs = new StringWriter();
			// the drawings relations
			rs.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			rs.write("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
			// write all the relations
			Hashtable relations = drawingRelations.getRelations();
			for( Iterator iter = relations.keySet().iterator(); iter.hasNext(); )
			{
				// Write out the relation to the drawing part
				String rId = (String)iter.next();
				B_2 rel = (B_2) relations.get( rId );
				// Each relation becomes one element, and external targets also get
				// TargetMode="External".
				rs.write( "<Relationship Id=\"" + rId + "\" Type=\"" + rel.getType() + "\" Target=\"" + rel.getTarget() + "\" "  );
				if( rel.IsExternal() )
					rs.write( "TargetMode=\"External\" " );
				rs.write( "/>" );
			}
			rs.write("</Relationships>");
			relOut.write( rs.toString().getBytes( "UTF-8" ) );
		}
		drawingRelations.Clear();
	}

	/**
	 * Writes the relations of any part, such as a VML file, into the _rels folder beside it, in
	 * the same layout as writeDrawingRelations; nothing is written for an empty set, and unlike
	 * writeDrawingRelations the set is left as it is.
	 */
	private void writeRelationships(D_2 relations, String file) throws IOException, SF
	{
		if( relations.getCount() > 0 )
		{
			// get the drawing part
			String drawingPart = file;
			int namePos = drawingPart.lastIndexOf('/');
			String fullName = drawingPart.substring( 0, namePos ) + "/_rels/" + drawingPart.substring( namePos+1 ) + ".rels";

			OutputStream relOut = partPackage.CreateNewEntry(fullName);
			StringWriter rs = new StringWriter();
			// the drawings relations
			rs.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			rs.write("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
			// write all the relations
			Hashtable rels = relations.getRelations();
			for( Iterator iter = rels.keySet().iterator(); iter.hasNext(); )
			{
				// Write out the relation to the drawing part
				String rId = (String)iter.next();
				B_2 rel = (B_2) rels.get( rId );
				rs.write( "<Relationship Id=\"" + rId + "\" Type=\"" + rel.getType() + "\" Target=\"" + rel.getTarget() + "\" "  );
				if( rel.IsExternal() )
					rs.write( "TargetMode=\"External\" " );
				rs.write( "/>" );
			}
			rs.write("</Relationships>");
			relOut.write( rs.toString().getBytes( "UTF-8" ) );
		}
	}

	/**
	 * Serializes the vml drawings part.
	 * @param pkg - package.
	 * @param sheetImpl - worksheet implementation.
	 * @param filename - file path.
	 */
	public void SerializeVmlDrawings( G_2 pkg, OH sheetImpl, String filename ) throws IOException, SF
	{
		// Writes the VML part for a sheet's comment notes and form controls; the content type is
		// registered by the vml extension, and the part is created as a plain entry.
		partPackage = pkg;

		// register the vml extension
		pkg.RegisterContentTypes("vml", "application/vnd.openxmlformats-officedocument.vmlDrawing");

		OutputStream drawingOut = pkg.CreateNewEntry( filename );

		StringWriter vs = new StringWriter();

		// The VML part has no XML declaration and starts directly with the xml root element and
		// its three namespaces.
		vs.write( "<xml xmlns:v=\"urn:schemas-microsoft-com:vml\"" );
		vs.write( " xmlns:o=\"urn:schemas-microsoft-com:office:office\"" );
		vs.write( " xmlns:x=\"urn:schemas-microsoft-com:office:excel\">" );

		int num = sheetImpl.getDrawingImpl().getShapeCount();

		// The image relations of controls are also stored in the director's map S under the sheet
		// name plus the id, so "rId2" on sheet "Sheet1" is stored as "Sheet1rId2".
		HashMap relids = ((QL)director).S;
		// the drawings relations
		D_2 shapeRels = new D_2();

		// write the sheet shapes
		for( int i=0; i< num; i++ )
		{
			DB shapeImpl = sheetImpl.getDrawingImpl().getShapeImpl(i);
			if( shapeImpl.isTransient() )
				continue;
			if( shapeImpl instanceof J.C_2 && shapeImpl.m_eShape == 4 )
			{
				// Comment notes are written here rather than in SerializeDrawings, which skips
				// them.
				new HB().Serialize( vs, shapeImpl, this);
			}
			if( shapeImpl instanceof AJ )
			{
				// Controls used by a filter are skipped; for the others, their image relations are
				// collected into shapeRels for this part's .rels file.
				AJ cont = (AJ)shapeImpl;
				// only write the active controls
				if( cont.isUsedByFilter() )
					continue;
				//add active control images's relationId
				HashMap imgRels = cont.getDrawsRels();				
				if(imgRels!=null && imgRels.size()>0)
				{
					for( Iterator iter = imgRels.keySet().iterator(); iter.hasNext(); )
					{
						// Write out the relation to the drawing part
						String rId = (String)iter.next();
						B_2 rel = (B_2) imgRels.get( rId );
						shapeRels.Add(rId, rel);
						if(!relids.containsKey(rId))
							relids.put(sheetImpl.getName()+rId, rel);
						else
							relids.put(sheetImpl.getName()+rId, rel);	
					}					
				}
				// A control with a kept XML string goes through RK; otherwise only control kinds
				// 20 and 11 have writers, each preceded by its shape type, and other controls are
				// not written.
				if(cont.getOpenXMLStringBuffer()!=null)
				{
					new RK().Serialize(vs, shapeImpl, this);
				}else if( cont.m_eControl == 20 )
				{
					VG sp = new EB();
					// serialize the shape type, it is required for identification
					sp.SerializeShapeType( vs );
					sp.Serialize(vs,shapeImpl,this);
				}
				else if( cont.m_eControl == 11 )
				{
					VG sp = new QC();
					// serialize the shape type, it is required for identification
					sp.SerializeShapeType( vs );
					sp.Serialize(vs,shapeImpl,this);
				}				
			}
		}

		vs.write( "</xml>" );

		// commit the drawings part
		drawingOut.write( vs.toString().getBytes( "UTF-8" ) );
		// Write all the ole object relation
		writeRelationships( shapeRels, filename );
	}

	/**
	 * Serialize the vml header/footer drawings
	 * @param pkg - package.
	 * @param sheetImpl - worksheet implementation.
	 * @param hfCol - headers/footers collection.
	 * @param filename - file path.
	 */
	public void SerializeVmlHFDrawings( G_2 pkg, OH sheetImpl, LS hfCol, String filename ) throws IOException, SF
	{
		// Writes header and footer shapes as VML: each entry of hfCol is cast to J.JC and written
		// by a fresh ES serializer that emits its shape type right before the shape, so one type
		// definition appears for each entry.
		partPackage = pkg;
		// register the vml extension
		pkg.RegisterContentTypes("vml", "application/vnd.openxmlformats-officedocument.vmlDrawing");

		OutputStream drawingOut = pkg.CreateNewEntry( filename );

		StringWriter vs = new StringWriter();
		vs.write( "<xml xmlns:v=\"urn:schemas-microsoft-com:vml\"" );
		vs.write( " xmlns:o=\"urn:schemas-microsoft-com:office:office\"" );
		vs.write( " xmlns:x=\"urn:schemas-microsoft-com:office:excel\">" );

		int num = hfCol.getSize();
		for( int i=0; i<num; i++ )
		{
			J.JC  shape = (J.JC)hfCol.get(i);
			ES genericVmlSerializer = new ES();
			// serialize the shape type, it is required for identification
			genericVmlSerializer.SerializeShapeType( vs );
			genericVmlSerializer.Serialize( vs, shape, this );
		}

		vs.write( "</xml>" );

		// commit the drawings part
		drawingOut.write( vs.toString().getBytes( "UTF-8" ) );

		// The .rels file here is built from drawingRelations, which this method does not clear, so
		// its content depends on what earlier steps added.
		writeRelationships( drawingRelations, filename );
	}

	/**
	* Serialize a comment note.
	* @param pkg Package
	* @param sheetImpl Worksheet
	* @param commentsPart Comments Part name
	* @throws IOException
	* @throws SF
	*/
	public void SerializeCommentNotes(G_2 pkg, OH sheetImpl, String commentsPart, QL cx) throws IOException, SF
	{
		// Author ids are rebuilt for each comments part, so they start at 0 within every part.
		authorIds.clear();
		partPackage = pkg;

		OutputStream commentOut = pkg.CreatePart( commentsPart,
				"application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml" );

		StringWriter cs = new StringWriter();
		cs.write( "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" );
		cs.write( "<comments xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">" );

		// the authors are written first, the comment list refers to them by id
		writeAuthors( cs, sheetImpl );
		writeCommentList( cs, sheetImpl, cx );

		cs.write( "</comments>" );

		commentOut.write( cs.toString().getBytes( "UTF-8" ) );
	}

	private void writeCommentList( StringWriter cs, OH sheetImpl, QL cx )
	{
		// Writes one comment element per note shape, in drawing order, with a cell reference
		// formatted from the note's row and column and the author id that writeAuthors assigned.
		int num = sheetImpl.getDrawingImpl().getShapeCount();
		cs.write( "<commentList>" );

		for( int i=0; i< num; i++ )
		{
			DB shapeImpl = sheetImpl.getDrawingImpl().getShapeImpl(i);
			if( shapeImpl instanceof J.C_2 && shapeImpl.m_eShape == 4 )
			{
				J.C_2 note = (J.C_2)shapeImpl;
				String author = note.getAuthor();
				short row = note.getRow();
				short col = note.getCol();
				String text = note.getText();
				String ref = sheetImpl.getBook().formatRCNr( row, col, false, false );
				// Every note author was registered by writeAuthors, so this lookup finds the id
				// written in the authors list.
				String id = (String)authorIds.get( author );

				cs.write( "<comment ref=\""+ref+"\" authorId=\""+id+"\">" );
				cs.write( "<text>" );
				writeCommentText( note, cs, cx );
				cs.write( "</text>" );
				cs.write( "</comment>" );
			}
		}
		cs.write( "</commentList>" );
	}

	/**
	 * Writes the note's text as rich runs, one r element per font run; a note without a client
	 * text box writes nothing, leaving the text element empty.
	 */
	private void writeCommentText( J.C_2 note, StringWriter cs, QL cx )
	{
		if( note.hasClientTextbox() )      
		{
			// handle the body
			OI textModel = note.m_ct.getMFText();
			String textStr = textModel.getText();
			PI runs = textModel.getRuns();
			int numFonts = runs.getNumFonts();
			for( int i=0; i<numFonts; i++ )
			{
				// text slice
				int pos = runs.getFontPos( i );
				String slice;
				// Each slice ends where the next run starts, and the last one runs to the end:
				// "Hello world" with runs at 0 and 6 gives "Hello " and "world".
				if( i==numFonts-1 )
					slice = textStr.substring( pos );
				else
					slice = textStr.substring( pos, runs.getFontPos(i+1) );
				// run
				T_2 font = runs.getFont( i );
				cs.write( "<r>" );
				// run properties
				cx.SerializeFont( cs, font, "rPr" );
				// run text
				slice = slice.replaceAll( "\n", "\r\n" );
				// After newlines become CRLF, xml:space="preserve" is added for a slice that is
				// exactly one space or starts or ends with a line break, so "\nabc" is written as
				// a preserved "\r\nabc".
				if (slice.equalsIgnoreCase(" ")|| slice.startsWith("\r\n") || slice.endsWith("\r\n")) {
					cs.write( "<t xml:space=\"preserve\">");
					cs.write( QL.encodeXML(slice) );
					cs.write( "</t>" );
				}
				else
				{
					cs.write( "<t>" );
					cs.write( QL.encodeXML(slice) );
					cs.write( "</t>" );		
				}
				cs.write( "</r>" );
			}
		}
	}

	private void writeAuthors( StringWriter cs, OH sheetImpl )
	{
		// Lists each distinct note author once, in the order first seen, and numbers them from 0:
		// authors A, B, A give A the id "0" and B the id "1".
		int num = sheetImpl.getDrawingImpl().getShapeCount();
		int index = 0;

		cs.write( "<authors>" );
		for( int i=0; i< num; i++ )
		{
			DB shapeImpl = sheetImpl.getDrawingImpl().getShapeImpl(i);
			if( shapeImpl instanceof J.C_2 && shapeImpl.m_eShape == 4 )
			{
				String author = ((J.C_2)shapeImpl).getAuthor();
				if( !authorIds.containsKey(author) )
				{
					cs.write( "<author>" );
					cs.write( QL.encodeXML(author) );
					cs.write( "</author>" );
					authorIds.put( author, String.valueOf( index++ ) );
				}
			}
		}
		cs.write( "</authors>" );
	}

	/**
	 * Stores the top-left cell of xdr:from as column 1 and row 1 of the client anchor, and its
	 * offsets as the rectangle's left and top.
	 */
	private void setFromAnchor( TC ca, QZ ra, Element from )
	{
		N.ZZ topLeft = new N.ZZ();
		N.ZZ rectOffset = new N.ZZ();

		// parse rows and offset
		readOffsets( topLeft, rectOffset, from );

		ca.setCol1( topLeft.x );
		ca.setRow1( topLeft.y );
		ra.left = rectOffset.x;
		ra.top = rectOffset.y;
	}

	/**
	 * Same for xdr:to, filling column 2, row 2 and the rectangle's right and bottom.
	 */
	private void setToAnchor( TC ca, QZ ra, Element to )
	{
		N.ZZ bottomRight = new N.ZZ();
		N.ZZ rectOffset = new N.ZZ();

		readOffsets( bottomRight, rectOffset, to );

		ca.setCol2( bottomRight.x );
		ca.setRow2( bottomRight.y );
		ra.right = rectOffset.x;
		ra.bottom = rectOffset.y;
	}

	/**
	 * Reads the col, colOff, row and rowOff children as integers, with the cell indices going into
	 * the first point as x for column and y for row and the offsets into the second. Non-numeric
	 * text throws NumberFormatException, which ParseDrawings catches, skipping the anchors left in
	 * the part.
	 */
	private void readOffsets( N.ZZ topLeft, N.ZZ rectOffset, Element from )
	{
		Element col = J_2.getChildNodeByTagName( from, "xdr:col" );
		topLeft.x =Integer.parseInt(J_2.getValue(col));
		Element xoffset = J_2.getChildNodeByTagName( from, "xdr:colOff" );
		rectOffset.x = Integer.parseInt(J_2.getValue(xoffset));

		Element row = J_2.getChildNodeByTagName( from, "xdr:row" );
		topLeft.y = Integer.parseInt(J_2.getValue(row));
		Element yoffset = J_2.getChildNodeByTagName( from, "xdr:rowOff" );
		rectOffset.y = Integer.parseInt(J_2.getValue(yoffset));
	}

	/**
	 * Parse a table part of the sheet
	 * @param pkg
	 * @param psheet
	 * @param sheetPart
	 */
	public void ParseTableParts( G_2 pkg, ZZ psheet, String sheetPart )
	{
		// Loads one table part and creates the matching table on the sheet: the ref attribute is
		// resolved to a range, the table is created from the name and range, and then its id,
		// totals-row settings, auto filter, columns and style are applied from the XML.
		sheet = psheet;
		OH usheet = psheet.sheetImpl();
		String base = "";
		String relPath = ML.CombinePath( "xl/worksheets/", sheetPart );
		try
		{
			// load the relations for the tables

			String pathRelation = ML.GetCorrespondingRelations(relPath);
			Hashtable ids = readRelationIds(pkg, '/' + pathRelation );

			// now load the table
			Document doc = J_2.parseXML( pkg.GetPart( '/' + relPath ) );
			// root node
			Element root = doc.getDocumentElement();

			String name = null;
			if( J_2.hasAttribute(root, "name") )
				name = J_2.getAttribute(root, "name");
			UE  location =null;
			// search for ref
			if( J_2.hasAttribute(root, "ref") )
			{
				String range = J_2.getAttribute(root, "ref");
				location = resolveRange(usheet, range );
			}

			//create one table
			YS table = usheet.getListObjects().Create(name, location);

			if( J_2.hasAttribute(root, "id") )
				table.setIndex(J_2.getAttributeAsInt(root, "id"));

			if( J_2.hasAttribute(root, "displayName") )
				table.setDisplayName(J_2.getAttribute(root, "displayName"));

			if( J_2.hasAttribute(root, "totalsRowCount") )
				table.setTotalRowCount(J_2.getAttributeAsInt(root, "totalsRowCount"));

			if( J_2.hasAttribute(root, "totalsRowShown") )
			{
				table.setTotalRowShown(J_2.getAttributeAsBoolean(root, "totalsRowShown"));
				// When totalsRowShown is present without totalsRowCount, the count is reset to 0.
				if( !J_2.hasAttribute(root, "totalsRowCount") )
					table.setTotalRowCount(0);
			}

			if( J_2.hasAttribute(root, "insertRowShift") )
			{
				table.setInsertRowShift(J_2.getAttributeAsInt(root, "insertRowShift"));
			}

			Element filter = J_2.getChildNodeByTagName(root, "autoFilter");
			if( filter != null )
				readAutoFilter( table, filter, ids );

			Element columns = J_2.getChildNodeByTagName(root, "tableColumns");
			if( columns != null )
				applyTableColumns( table, columns, ids );

			Element style = J_2.getChildNodeByTagName(root, "tableStyleInfo");
			if( style != null )
				applyTableStyle( table, style, ids );
		}
		catch( Exception x )
		{
			// Any failure, including a ref that does not resolve, is printed and leaves whatever
			// was already created on the sheet.
			x.printStackTrace();
		}
	}

	/**
	 * Copies the style name and both stripe flags when present; absent attributes leave the
	 * table's values as they are.
	 */
	private void applyTableStyle( YS table, Element style, Hashtable ids )
	{
		if( J_2.hasAttribute(style, "name") )
			table.setTableBuiltInStyles(J_2.getAttribute(style, "name"));
		if( J_2.hasAttribute(style, "showRowStripes") )
			table.setRowStripes(J_2.getAttributeAsBoolean(style, "showRowStripes"));
		if( J_2.hasAttribute(style, "showColumnStripes") )
			table.setColumnStripes(J_2.getAttributeAsBoolean(style, "showColumnStripes"));
	}

	/**
	 * Columns are matched by position: the i-th tableColumn updates the i-th column the table
	 * already has, and its id attribute only sets that column's id, not which column is chosen.
	 */
	private void applyTableColumns( YS table, Element columns, Hashtable ids )
	{
		ArrayList  tcols = table.getColumns();
		NodeList children = J_2.getChildNodesByTagName( columns, "tableColumn" );
		for (int  i=0;i < children.getLength();i++)
		{
			Element col = (Element) children.item(i);
			ZA  tcol = null;
			if( J_2.hasAttribute(col, "id") )
			{
				int id = J_2.getAttributeAsInt(col, "id");
				tcol = (ZA)tcols.get(i);
				tcol.setId(id);
			}
			if( J_2.hasAttribute(col, "name") )
				tcol.setName(J_2.getAttribute(col, "name"));

			if( J_2.hasAttribute(col, "totalsRowLabel") )
				tcol.setTotalRowLabel(J_2.getAttribute(col, "totalsRowLabel"));

			if( J_2.hasAttribute(col, "totalsRowFunction") )
				tcol.setTotalcalculation(J_2.getAttribute(col, "totalsRowFunction"));

			Element calc = J_2.getChildNodeByTagName(col, "calculatedColumnFormula");
			if( calc != null )
				tcol.setCalculatedFormula(J_2.getValue(calc));
		}
	}

	/**
	 * Keeps the autoFilter element as XML text, minus its declaration, in AutoFilterStream;
	 * SerializeTableParts writes that text back as it is instead of building a new autoFilter.
	 */
	private void readAutoFilter( YS filters, Element filter, Hashtable ids )
	{
		StringWriter  sw = new StringWriter();
		try
		{
			Transformer	transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform( new DOMSource(filter), new StreamResult(sw));
		} catch( TransformerException x )
		{
			// nothing
		}
		String str = sw.toString();
		str = str.substring( str.indexOf( "?>" ) +2 );
		filters.AutoFilterStream = str;
	}
	/**
	 * Evaluates the ref text with the book's calc engine against the sheet at row 0, column 0, and
	 * throws SF when evaluation yields nothing or a result that is not a range.
	 */
	private UE resolveRange( OH asheet, String range ) throws SF
	{
		TI sheet = asheet.getBook();
		XZ res  = sheet.m_cache.getCalcEngine().evaluate( range, asheet, 0, 0, false, sheet.getGroup().getBasicLocaleInfo(536870912) );
		if( res == null )
			throw new SF( "null" );
		UE r = res.getRangeRef();
		if( r == null )
			throw new SF( "null" );
		return r;
	}

	/**
	 * Serialize a table part
	 * @param pkg
	 * @param sheetImpl
	 * @param list
	 * @param filename
	 */
	public void SerializeTableParts( G_2 pkg, OH sheetImpl, YS list, String filename ) throws IOException, SF
	{
		// Writes one table part from the list object: the table element's attributes, then the
		// auto filter, the columns and the style info, built as text and written as UTF-8.
		partPackage = pkg;

		OutputStream tableOut = pkg.CreatePart( filename, "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml" );
		StringWriter ts = new StringWriter();

		int id = list.getIndex();
		String name = list.getName();
		String displayName = list.getDisplayName();
		UE range = list.getLocation();
		String listRange = formatRange(range);

		int insertRowShift = list.getInsertRowShift();
		boolean totalRowShown = list.isTotalRowShown();
		int totalRowCount = list.getTotalRowCount();

		ts.write( "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" );
		ts.write( "<table xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" " );
		ts.write( "id=\"" + id + "\" " );
		ts.write( "name=\"" + name + "\" " );
		ts.write( "displayName=\"" + displayName + "\" " );
		ts.write( "ref=\"" + listRange + "\" " );
		// Defaults are left out: insertRowShift and totalsRowCount are written only when nonzero,
		// and totalsRowShown only when false, as "0".
		if (insertRowShift != 0)
			ts.write( "insertRowShift=\"" + insertRowShift + "\" " );

		if (!totalRowShown)
			ts.write( "totalsRowShown=\"0\" " );

		if (totalRowCount != 0)
			ts.write( "totalsRowCount=\"" + totalRowCount + "\" " );

		ts.write( ">" );

		String autoFilter = list.AutoFilterStream;
		if (autoFilter != null)
		{
			ts.write( autoFilter );
		} else {
			// Without a stored filter the range leaves out the totals rows, so rows 1 to 10 with a
			// totals row count of 1 give an autoFilter over rows 1 to 9.
			range = list.getLocation();
			if (totalRowCount > 0)
			{
				range = new UE(range.getRow1(),range.getCol1(),range.getRow2() - totalRowCount,range.getCol2(),range.getSheet1());
			}

			listRange = formatRange(range);
			ts.write("<autoFilter ref=\"" + listRange + "\"/>");
		}

		int columnCount = list.getColumns().size();
		if (columnCount > 0)
		{
			ts.write("<tableColumns count=\""  + columnCount + "\">");

			for (int i = 0; i < columnCount; i++)
			{
				ZA oneColumn = (ZA) list.getColumns().get(i);
				id = oneColumn.getId();
				name = oneColumn.getName();
				String totalRowLabel = oneColumn.getTotalRowLabel();
				String totalcalculation = oneColumn.getTotalscalculation();
				String calcFormula = oneColumn.getCalculatedFormula();

				// Column names, labels and formulas are XML-encoded, while the function name is
				// written as stored.
				ts.write("<tableColumn id=\"" + id + "\" name=\""  + QL.encodeXML(name) + "\" ");

				if (totalRowLabel != null)
					ts.write("totalsRowLabel=\"" + QL.encodeXML(totalRowLabel) + "\" ");

				// A function of "none", in any case, counts as no function and is left out.
				if (totalcalculation != null && !totalcalculation.equalsIgnoreCase("none"))
					ts.write("totalsRowFunction=\"" + totalcalculation + "\" ");

				if (calcFormula != null)
					ts.write("calculatedColumnFormula=\"" + QL.encodeXML(calcFormula) + "\" ");

				ts.write("/>");

			}
			ts.write("</tableColumns>");
		}
		String tableStlyes = list.getTableBuiltInStyles();
		// The style element is left out when there is no style name or the name is
		// "TableStyleMedium28"; otherwise both stripe flags are written as 1 or 0.
		if (tableStlyes != null && !tableStlyes.equalsIgnoreCase("TableStyleMedium28"))
		{
			boolean rowStripes = list.isRowStripes();
			boolean columnStripes = list.isColumnStripes();
			ts.write("<tableStyleInfo name=\"" + tableStlyes + "\" ");
			ts.write("showRowStripes=\"" + (rowStripes?"1":"0") + "\" ");
			ts.write("showColumnStripes=\"" + (columnStripes?"1":"0") + "\" ");
			ts.write("/>");
		}
		ts.write("</table>");

		// commit the table part
		tableOut.write( ts.toString().getBytes( "UTF-8" ) );
	}


	/**
	 * Formats the range's corner rows and columns as text through OS.formatArea, writing into an
	 * R_2 buffer.
	 */
	private String formatRange( UE location )
	{
		OH asheet = (OH)location.getSheet1();
		// format the range
		R_2 formatedR = new R_2();
		OS.formatArea( location.getRow1(), location.getCol1(), location.getRow2(), location.getCol2(), false, false, false, false, true, formatedR );
		return formatedR.toString();
	}
}
