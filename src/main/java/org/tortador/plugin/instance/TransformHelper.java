/*
 * Serializes DOM nodes to XML as bytes or strings, and applies XSLT stylesheets passed in as text.
 * All methods share one TransformerFactory, but each call builds a fresh Transformer, so output
 * properties set in one call never carry over to another. Every TransformerException or
 * IOException is logged through PluginLogger and rethrown as the unchecked
 * TortadorPluginException, so callers need not handle checked exceptions.
 */
package org.tortador.plugin.instance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;
import org.tortador.plugin.util.Util;
import org.w3c.dom.Node;

public class TransformHelper {
	/**
	 * Created once when the class loads and used by every method; only the Transformers it
	 * produces are per call.
	 */
	private static final TransformerFactory transformerFactory = TransformerFactory
			.newInstance();

	private TransformHelper() {
	}

	/**
	 * Defaults to UTF-8, indented output and an XML declaration.
	 */
	public static final void write(final Node node, final OutputStream out) {
		write(node, out, "utf-8", true, true);
	}

	public static final void write(final Node node, final OutputStream out,
			final String encoding, final boolean isIndent,
			final boolean isDeclaration) {
		DOMSource source = new DOMSource(node);
		StreamResult result = new StreamResult(out);
		Transformer transformer = getTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		transformer.setOutputProperty(OutputKeys.INDENT, isIndent ? "yes" : "no");
		// The flag is inverted for the property, so isDeclaration true sets OMIT_XML_DECLARATION
		// to "no" and the declaration is written.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, isDeclaration ? "no" : "yes");
		try {
			transformer.transform(source, result);
		} catch (TransformerException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}
	
	/**
	 * Encodes the output through a writer in the given encoding, then decodes the bytes with the
	 * same encoding, so the text round-trips unchanged. Output is always indented and has no XML
	 * declaration. An unknown encoding name raises UnsupportedEncodingException, an IOException,
	 * which the second catch wraps.
	 */
	public static final String toString(final Node node, final String encoding) {
		DOMSource source = new DOMSource(node);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(out, encoding);
			StreamResult result = new StreamResult(writer);
			Transformer transformer = getTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(source, result);
			// The writer buffers characters, so without this flush part of the output might not
			// reach the byte array before toByteArray and the string would be cut short.
			writer.flush();
			return new String(out.toByteArray(), encoding);
		} catch (TransformerException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		} catch (IOException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	public static final String toString(final Node node) {
		return toString(node, Util.getFileEncoding());
	}

	/**
	 * Compiles the stylesheet text on every call, runs it on the node, and decodes the result with
	 * the encoding the transformer reports as its output encoding. That value comes from the
	 * stylesheet's output settings or the processor's default.
	 */
	public static final String transform(final Node node, String xmlt) {
		try {
			StringReader xsltIn = new StringReader(xmlt);
			StreamSource xslt = new StreamSource(xsltIn);
			Transformer transformer = transformerFactory.newTransformer(xslt);
			DOMSource source = new DOMSource(node);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(source, new StreamResult(out));
			out.flush();
			byte[] byteData = out.toByteArray();
			String stringData = new String(byteData,
					transformer.getOutputProperty(OutputKeys.ENCODING));
			out.close();
			return stringData;
		} catch (TransformerConfigurationException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		} catch (TransformerException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		} catch (IOException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

	/**
	 * A factory Transformer created with no stylesheet copies its source unchanged, so write and
	 * toString emit the node as it is.
	 */
	private static final Transformer getTransformer() {
		try {
			return transformerFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			PluginLogger.error(e);
			throw new TortadorPluginException(e);
		}
	}

}
