/*
 * Turns a submission into an XML request and merges the XML response back into the page's instance
 * documents. write builds a new document under a "root" element. It holds deep copies of the
 * referenced instance nodes, followed by one element per parameter value, and is written out in
 * the request charset. read parses the response and copies its top-level elements over, or into,
 * the instance elements named by the response references. It then mirrors the EXRIAERRMSG element
 * into the default instance and passes the parsed document to appendRedirectElement. Both methods
 * reach instance nodes only through the submission's JSMediator.
 */
package org.tortador.plugin.submission.format;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.tortador.plugin.instance.InstanceImpl;
import org.tortador.plugin.instance.ParserHelper;
import org.tortador.plugin.instance.TransformHelper;
import org.tortador.plugin.instance.XPathHelper;
import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.JSMediator;
import org.tortador.plugin.submission.InstanceReference;
import org.tortador.plugin.submission.SubmissionImpl;
import org.tortador.plugin.submission.io.SubmitInputStream;
import org.tortador.plugin.submission.io.SubmitOutputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLSubmitFormatter extends AbstractSubmitFormatter {

	public XMLSubmitFormatter(SubmissionImpl submission){
		super(submission);
	}
	
	public void write(SubmitOutputStream outputStream) throws IOException {
		JSMediator jsMediator = submission.getJSMediator();
		//默认首选req的字符集。
		String reqCharSet = submission.getReqCharSet();
		Document doc = ParserHelper.newDocument();
		Element root = doc.createElement("root");
		doc.appendChild(root);
		//将参照实例节点也追加到XMl Document中。
		Iterator it = submission.getRefs();
		// References are appended in iterator order, so the copied nodes appear under root in that
		// order, ahead of every parameter element.
		while(it.hasNext()){
			InstanceReference ir = (InstanceReference)it.next();
			String instanceID = ir.getInstanceId();
			String xpath = ir.getXPath();
			//将实例节点的克隆追加到根元素。
			Node instanceNode = jsMediator.getInstanceNode(instanceID, xpath);
			// A reference that resolves to no node is logged and skipped, and the request is still
			// built from the rest.
			if(instanceNode == null){
				PluginLogger.warn( 
						"Instance id : " + instanceID + " , xpath : " + xpath + " is null");
				continue;
			}
			// importNode with deep=true copies the node and its whole subtree into the new
			// document, so the live instance is not moved or changed.
			root.appendChild(doc.importNode(instanceNode, true));
		}
		//处理参数。
		Iterator pit = submission.getParameters();
		while(pit.hasNext()){
			Map.Entry entry = (Map.Entry)pit.next();
			String name = (String)entry.getKey();
			List values = (List)entry.getValue();
			// Each value gets its own element tagged with the parameter name: name "id" with
			// values ["3","7"] yields <id>3</id><id>7</id>, and an empty list yields nothing.
			for(int vi=0;vi<values.size();vi++){
				Element child = doc.createElement(name);
				child.appendChild(doc.createTextNode((String)values.get(vi)));
				root.appendChild(child);
			}
		}
		TransformHelper.write(doc, outputStream, reqCharSet,false,false);
		outputStream.flush();
	}
	
	public void read(SubmitInputStream submitInputStream,String charset) throws IOException {
		JSMediator jsMediator = submission.getJSMediator();
		// A non-empty charset argument wins; null or "" falls back to the submission's response
		// charset.
		String resCharSet = charset == null || "".equals(charset) ? 
				submission.getResCharSet() : charset;
		Iterator it = submission.getResponseRefs();
		// With no response references the method returns before parsing, so neither the error
		// message nor the redirect is handled.
		if(it==null)
			return;
		Element root = null;
		NodeList nl = null;
		int len = 0;
		//获得XML文档解析为DOM树。
		Document doc = ParserHelper.parse(submitInputStream, resCharSet);
		// If parsing yields no document, root stays null and len stays 0, so the reference loop
		// below matches nothing.
		if(doc!=null){
			root = doc.getDocumentElement();
			nl = root.getChildNodes();
			len = nl.getLength();
		}
		//处理in参照
		while(it.hasNext()){
			InstanceReference ir = (InstanceReference)it.next();
			String instanceID = ir.getInstanceId();
			String replace = ir.getXPath();
			boolean isAdd = ir.isAdd();
			Element replaceElement = (Element)jsMediator.getInstanceNode(instanceID, replace);
			if(replaceElement==null)
				continue;
			//要被替换的元素
			Document replaceDoc = replaceElement.getOwnerDocument();
			String replaceElementTagName = replaceElement.getTagName();
			//获得返回的XML文档节点，并与替换位置的节点进行比较。如果标签名相同则考虑进行替换。
			for(int i=0;i<len;i++){
				// Only direct children of the response root are compared, and only by tag name;
				// nested elements are never searched.
				Node n = nl.item(i);
				if(n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element returnElement = (Element)n;
				String returnElementTagName = returnElement.getTagName();
				if(replaceElementTagName.equals(returnElementTagName)){
					// The match is imported into the target's own document because a node owned by
					// another document cannot be inserted there.
					Element rre = (Element)replaceDoc.importNode(returnElement, true);
					if(isAdd){
						NodeList nl1 = rre.getChildNodes();
						Node n1 = nl1.item(0);
						// appendChild moves n1 out of rre, which shrinks the live list, so item(0)
						// is always the next child. The loop ends once rre is empty, and the
						// target keeps its existing children.
						while(n1!=null){
							replaceElement.appendChild(n1);
							n1 = nl1.item(0);
						}
					}else{
						replaceElement.getParentNode().replaceChild(rre, replaceElement);
						// a later matching element replaces this one in turn
						replaceElement = rre;
					}
				}
			}
		}
		
		String instanceID = jsMediator.getDefaultInstanceID();
		// no default instance (no model loaded, or none named): the error message and redirect have no place
		if(instanceID == null || "".equals(instanceID))
			return;
		// Three cases follow. If the response has no error message, the instance's copy is
		// emptied. If only the response has one, a copy is appended to the instance root. If both
		// have one, the instance's copy is replaced.
		Element replaceElement = (Element)jsMediator.getInstanceNode(instanceID, "//EXRIAERRMSG");
		Element returnElement = null;
		if(root!=null){
			returnElement = (Element)XPathHelper.retrieveNode("//EXRIAERRMSG", root);
		}
		if(returnElement==null){
			if(replaceElement!=null){
				NodeList nl1 = replaceElement.getChildNodes();
				int len1 = nl1==null?0:nl1.getLength();
				Node n1 = null;
				// Every removal shifts the live list, so item(0) is removed len1 times instead of
				// indexing by i; three children mean three removals of item(0).
				for(int i=0;i<len1;i++)
					replaceElement.removeChild(nl1.item(0));
			}
		}else{
			Document replaceDoc = null;
			Element re = null;
			if(replaceElement==null){
				// The instance's DOM is reached directly through its dom field, and the copy goes
				// under its document element.
				InstanceImpl ii = (InstanceImpl)jsMediator.getInstance(instanceID);
				Document idoc = ii.dom;
				ii.dom.getDocumentElement().appendChild(idoc.importNode(returnElement, true));
			}else{
				replaceDoc = replaceElement.getOwnerDocument();
				re = (Element)replaceDoc.importNode(returnElement, true);
				replaceElement.getParentNode().replaceChild(re, replaceElement);
			}
		}
		
		/**
		 * 处理重定向元素。
		 */
		appendRedirectElement(doc);
	}

	public String getContentType() {
		// The charset named here is the request charset, the same one write encodes with.
		return "text/xml;charset=" + submission.getReqCharSet();
	}

}
