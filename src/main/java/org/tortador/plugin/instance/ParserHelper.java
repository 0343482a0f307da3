/*
 * Parses XML text, URLs and streams into DOM documents through one shared, statically built
 * DocumentBuilder, and creates empty documents for new instances and nodes. The builder is
 * configured once in the static block, with validation, XInclude, entity expansion and external
 * entity and DTD loading switched off and comments dropped. SAX and I/O failures from parsing are
 * logged and rethrown as TortadorPluginException.
 */
package org.tortador.plugin.instance;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParserHelper {

	private static final DocumentBuilder documentBuilder;

	static {
		// get static instance of DocumentBuilderFactory
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// configure the factory instance specifying the parsing rules:
		// these rules tell the parser to discard comments and ignore white
		// spaces
		documentBuilderFactory.setValidating(false);
		documentBuilderFactory.setXIncludeAware(false);
		documentBuilderFactory.setIgnoringComments(true);
		documentBuilderFactory.setIgnoringElementContentWhitespace(true);
		documentBuilderFactory.setExpandEntityReferences(false);
		// obtain document builder
		DocumentBuilder tmpBuilder = null;
		try {
			// do not resolve external entities or DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			tmpBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			PluginLogger.error(e);
			// A failure here escapes the static initializer, so the class fails to load and later
			// uses of ParserHelper throw NoClassDefFoundError.
			throw new TortadorPluginException(e);
		} catch (Throwable e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}

		documentBuilder = tmpBuilder;
	}

	private ParserHelper() {
	}

	public static final Document newDocument() {
		return documentBuilder.newDocument();
	}

	public static final Document newInstanceDocument() {
		// Each new instance starts as a document whose only element is an empty <root>, so path
		// lookups have a document element to start from.
		InputSource resource = new InputSource(new StringReader("<root/>"));
		resource.setEncoding(Util.getFileEncoding());
		Document document = null;
		try {
			document = documentBuilder.parse(resource);
		} catch (SAXException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		} catch (IOException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
		return document;
	}

	public static final Document parseTXT(String txtResource) {
		Reader reader = new StringReader(txtResource);
		InputSource resource = new InputSource(reader);
		resource.setEncoding("utf-8");
		return parse(resource);
	}

	public static final Document parseURL(String urlResource) {
		// The string is used as the system ID, so the parser itself opens and reads the URL.
		InputSource resource = new InputSource(urlResource);
		return parse(resource);
	}

	private static final Document parse(final InputSource resource) {
		Document tmpDocument = null;
		try {
			tmpDocument = documentBuilder.parse(resource);
		} catch (SAXException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		} catch (IOException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
		return tmpDocument;
	}

	public static final Document parse(InputStream inputStream, String encoding) {
		BufferedInputStream bIn = new BufferedInputStream(inputStream);
		try {
			// Reading one byte tests for an empty stream, and reset then rewinds so the parser
			// still sees that byte; an empty stream returns null instead of a parse error, so
			// callers must check for null.
			bIn.mark(1);
			if (bIn.read() == -1) {
				// empty stream
				return null;
			}
			bIn.reset();

		} catch (IOException e) {
			// If the peek fails, parsing still goes ahead on the buffered stream.
			PluginLogger.debug("ParserHelper Exception.");
			e.printStackTrace();
		}

		InputSource resource = new InputSource(bIn);
		resource.setEncoding(encoding);

		return parse(resource);
	}
}
