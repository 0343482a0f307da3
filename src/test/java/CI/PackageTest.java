/*
 * Checks G_2 writing and reading together, plus the XML helpers of J_2. The first test writes
 * parts, a relationship file, a registered extension and 100000 random bytes into memory, then
 * reads them back from those bytes. It checks the content, the part lookups, the relationships
 * gathered into D_2 and the generated [Content_Types].xml. The second test parses a namespaced
 * sample and checks that element and attribute lookups match qualified names as written, while the
 * NS lookup goes by namespace URI.
 */
package CI;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PackageTest {
    /**
     * The prefix shared by the relationship Type URIs; the lookups by type append the kind to it.
     */
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    @Test
    public void partsAndRelationshipsSurviveARoundTrip() throws Exception {
        // A fixed seed gives the same bytes on every run, so a failure repeats.
        byte[] image = new byte[100000];
        new Random(7).nextBytes(image);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        G_2 out = new G_2(bos);
        // CreatePart is given an explicit content type, which the test later expects to find as an
        // Override whose PartName has a leading slash.
        out.CreatePart("xl/workbook.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml")
                .write("<workbook><sheets><sheet name=\"A\" r:id=\"rId1\"/></sheets></workbook>".getBytes("UTF-8"));
        // rId2 has TargetMode External, so IsExternal is expected to be true for it; rId1 has no
        // mode and is expected to be internal.
        out.CreateNewEntry("xl/_rels/workbook.xml.rels").write(("<Relationships>"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "worksheet\" Target=\"worksheets/sheet1.xml\"/>"
                + "<Relationship Id=\"rId2\" Type=\"" + REL + "hyperlink\" Target=\"http://example.org/\" TargetMode=\"External\"/>"
                + "</Relationships>").getBytes("UTF-8"));
        // The image name ends in .png, and this registration is expected to show up as a Default
        // entry with Extension png.
        out.RegisterContentTypes("png", "image/png");
        // The name is given with a leading slash, but GetZipEntry below is expected to report it
        // without one.
        OutputStream img = out.CreateNewEntry("/xl/media/image1.png");
        img.write(image);
        // The reader below works on the bytes that exist once Dispose has run; bos.toByteArray()
        // takes its copy after that call.
        out.Dispose();

        G_2 in = new G_2(new ByteArrayInputStream(bos.toByteArray()));
        InputStream is = in.GetPart("/xl/media/image1.png");
        // The whole part is expected to be available at once, and a single read is expected to
        // fill the array.
        assertEquals(image.length, is.available());
        byte[] back = new byte[is.available()];
        assertEquals(back.length, is.read(back, 0, back.length));
        assertArrayEquals(image, back);
        assertEquals("xl/media/image1.png", in.GetZipEntry("/xl/media/image1.png").getName());
        // A part that was never written comes back as null, and parseXML is expected to turn that
        // null into a null document.
        assertNull(in.GetPart("/xl/sharedStrings.xml"));
        assertNull(J_2.parseXML(in.GetPart("/xl/sharedStrings.xml")));

        // Builds the relationship table by hand from each Relationship element: Id is the key, and
        // Target and Type go to B_2.
        D_2 rels = new D_2();
        NodeList list = J_2.getChildNodesByTagName(
                J_2.parseXML(in.GetPart("/xl/_rels/workbook.xml.rels")).getDocumentElement(), "Relationship");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            rels.Add(J_2.getAttribute(e, "Id"), new B_2(J_2.getAttribute(e, "Target"), J_2.getAttribute(e, "Type")));
        }
        assertEquals(2, rels.getCount());
        assertEquals("worksheets/sheet1.xml", rels.getTarget("rId1"));
        assertFalse(rels.getRelation("rId1").IsExternal());
        assertTrue(rels.getRelation("rId2").IsExternal());
        // A type lookup returns the target of the match, here the external URL; a type with no
        // match gives null.
        assertEquals("http://example.org/", rels.FindRelationByContentType(REL + "hyperlink"));
        assertEquals(1, rels.FindRelationByContentTypes(REL + "worksheet").size());
        assertNull(rels.FindRelationByContentType(REL + "comments"));

        Element types = J_2.parseXML(in.GetPart("[Content_Types].xml")).getDocumentElement();
        Element override = J_2.getChildNodeByTagName(types, "Override");
        assertEquals("/xl/workbook.xml", J_2.getAttribute(override, "PartName"));
        NodeList defaults = J_2.getChildNodesByTagName(types, "Default");
        boolean png = false;
        // The order of Default entries is not checked: any entry with Extension png passes.
        for (int i = 0; i < defaults.getLength(); i++) {
            png |= "png".equals(J_2.getAttribute((Element) defaults.item(i), "Extension"));
        }
        assertTrue(png);
    }

    @Test
    public void lookupMatchesQualifiedNamesAsWritten() throws Exception {
        // The prefixes xdr, a and r are bound to the short URIs X, A and R. The second xdr:from
        // carries only attributes, for the typed getters.
        String xml = "<xdr:wsDr xmlns:xdr=\"X\" xmlns:a=\"A\" xmlns:r=\"R\"><xdr:pic><xdr:blipFill>"
                + "<a:blip r:embed=\"rId2\"/></xdr:blipFill></xdr:pic>"
                + "<xdr:from><xdr:row> 3</xdr:row></xdr:from><xdr:from locked=\"1\" hidden=\"true\" off=\"0\" pw=\"CC3D\"/></xdr:wsDr>";
        Document doc = J_2.parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        Element root = doc.getDocumentElement();
        // A bare local name finds nothing, because names must carry the prefix as written.
        assertNull(J_2.getChildNodeByTagName(root, "from"));
        Element from = J_2.getChildNodeByTagName(root, "xdr:from");
        // The leading space of the row text is expected to be kept.
        assertEquals(" 3", J_2.getValue(J_2.getChildNodeByTagName(from, "xdr:row")));
        assertEquals(2, J_2.getChildNodesByTagName(root, "xdr:from").getLength());
        // Only direct children are matched: xdr:row sits inside xdr:from, so a search from the
        // root counts zero.
        assertEquals(0, J_2.getChildNodesByTagName(root, "xdr:row").getLength());

        Element blip = J_2.getChildNodeByTagName(
                J_2.getChildNodeByTagName(J_2.getChildNodeByTagName(root, "xdr:pic"), "xdr:blipFill"), "a:blip");
        assertEquals("rId2", J_2.getAttribute(blip, "r:embed"));
        assertNull(J_2.getAttribute(blip, "embed"));
        // The NS variant matches by namespace URI, so embed is found under R and not under A.
        assertEquals("rId2", J_2.getAttributeNS(blip, "embed", "R"));
        assertNull(J_2.getAttributeNS(blip, "embed", "A"));

        Element flags = (Element) J_2.getChildNodesByTagName(root, "xdr:from").item(1);
        // Both 1 and true are expected to read as true and 0 as false; pw is read as hex into a
        // short.
        assertTrue(J_2.getAttributeAsBoolean(flags, "locked"));
        assertTrue(J_2.getAttributeAsBoolean(flags, "hidden"));
        assertFalse(J_2.getAttributeAsBoolean(flags, "off"));
        assertEquals((short) 0xCC3D, J_2.getAttributeAsHexShort(flags, "pw"));
    }
}
