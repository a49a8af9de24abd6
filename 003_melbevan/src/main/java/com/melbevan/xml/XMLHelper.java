package com.melbevan.xml;

import com.melbevan.xsl.XSLProcessor;
import org.apache.xml.resolver.tools.CatalogResolver;

import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * General helper methods for manipulating XML and accessing resources to do so.
 */
public class XMLHelper {

	/**
	 * One shared catalog resolver. It is the entity resolver of every parser built here and of the
	 * XSL processors made below.
	 */
	private static CatalogResolver resolver = new CatalogResolver();
	private static final int BUFSIZ = 1024;

	public static void writeUTF8(File outFile, String content) throws IOException {
		write(outFile, content, "UTF-8");
	}

	public static void write(File outFile, String content, String encoding) throws IOException {
		// Files.newOutputStream with no options creates the file or truncates an existing one.
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(outFile.toPath()), encoding)) {
			writer.write(content);
	    }
	}

	public static String readUTF8File(File toRead) throws IOException {
		try (InputStream in = Files.newInputStream(toRead.toPath())) {
			return readUTF8File(in);
		} catch (FileNotFoundException fnf) {
			throw new IOException("Unable to open file: " + fnf);
		}
	}

	public static String readUTF8File(InputStream in) throws IOException {
		if (in == null)
			throw new IOException("Null input steam");
		// Closing the reader also closes the caller's stream.
		try (Reader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			StringBuffer toRet = new StringBuffer(BUFSIZ);
			readIntoBuffer(toRet, reader);
			return toRet.toString();
		} catch (UnsupportedEncodingException uee) {
			throw new IOException("Bad encoding: " + uee);
		}
	}

    public static void readIntoBuffer(StringBuffer buf, Reader reader) throws IOException {
		char[] chars = new char[BUFSIZ];
		int n;
		// Stops when read returns -1 at end of stream. Zero cannot occur because the buffer is
		// never empty.
		while ((n = reader.read(chars)) > 0) {
			buf.append(chars, 0, n);
		}
	}

	/**
	 * Parse an XML document.
	 *
	 * @param input
	 *            The XML stream.
	 * @return The parsed document
	 */
	public static Document parse(InputStream input) throws IOException {
		// Non-validating and not namespace aware. Parser errors are rethrown as IOException
		// carrying only the message.
		try {
			DocumentBuilder builder = getParser(false);
			return builder.parse(new InputSource(input));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Parse an XML document. Do not enforce namespace awareness
	 *
	 * @param xml
	 *            The XML characters.
	 * @return The parsed document, or null if xml is null.
	 */
	public static Document parse(String xml) throws IOException {
		return parse(xml, false);
	}

	/**
	 * Parse an XML document.
	 *
	 * @param xml
	 *            The XML characters.
	 * @param namespaceAware
	 *            Enforce namespace awareness if true
	 *
	 * @return The parsed document, or null if xml is null.
	 */
	public static Document parse(String xml, boolean namespaceAware) throws IOException {
		if (xml == null) return null;
		try (Reader text = new StringReader(xml)) {
			DocumentBuilder builder = getParser(false, namespaceAware);
			return builder.parse(new InputSource(text));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The parse is not stopped by validation problems, which the handler records. The handler is
	 * checked afterwards, so any warning or error makes the document invalid and reports the last
	 * one.
	 */
	public static Document parseWithValidation(String xml)
			throws IOException, InvalidDocumentException {
		DocumentBuilder parser = null;
		try {
			parser = getParser(true);
		} catch (ParserConfigurationException pcx) {
			throw new IOException(pcx.getMessage());
		}

		XMLErrorHandler errHandler = new XMLErrorHandler();
		// This replaces the handler installed by getParser(true) so that its result can be read
		// here.
		parser.setErrorHandler(errHandler);
		Reader text = new StringReader(xml);
		Document doc = null;
		try {
			doc = parser.parse(new InputSource(text));
		} catch (SAXException sx) {
			throw new IOException(sx.getMessage());
		}

		if (errHandler.containsError()) {
			throw new InvalidDocumentException(errHandler.getLastErrorMessage());
		}

		return doc;
	}

	/**
	 * Get a parser. Caller should handle namespace parsing themselves.
	 *
	 * @param validate
	 *            True if the parser should validate.
	 */
	public static DocumentBuilder getParser(boolean validate) throws ParserConfigurationException {
		return getParser(validate, false, true);
	}


	/**
	 * Get a parser.
	 *
	 * @param validate
	 *            True if the parser should validate.
	 *
	 * @param namespaceAware
	 *            True if the parser should be NamespaceAware
	 *
	 */
	public static DocumentBuilder getParser(boolean validate, boolean namespaceAware)
			throws ParserConfigurationException {
		return getParser(validate, namespaceAware, true);
	}

	/**
	 * Get a parser.
	 *
	 * @param validate
	 *            True if the parser should validate.
	 *
	 * @param namespaceAware
	 *            True if the parser should be NamespaceAware
	 *
	 * @param expandEntityReferences
	 *            True if the parser should expand entity references
	 *
	 */
	public static DocumentBuilder getParser(boolean validate,
			boolean namespaceAware,
			boolean expandEntityReferences)
			throws ParserConfigurationException {
		// External general and parameter entities are turned off and XInclude is disabled. Entity
		// lookups still go to the shared catalog resolver.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		// When false, the factory default is left in place.
		if (namespaceAware) {
			factory.setNamespaceAware(namespaceAware);
		}
		factory.setExpandEntityReferences(expandEntityReferences);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setEntityResolver(resolver);
		if (validate) {
			// This handler only records problems and is not exposed. A caller who needs the result
			// installs its own handler.
			builder.setErrorHandler(new XMLErrorHandler());
		}
		return builder;
	}

	/**
	 * Serialise a DOM node as XML text.
	 *
	 * @param node
	 *            The document or element to write.
	 * @param doctypePublic
	 *            The public identifier of a DOCTYPE to write, or null.
	 * @param doctypeSystem
	 *            The system identifier of a DOCTYPE to write, or null for no DOCTYPE.
	 * @param writer
	 *            Where the text goes; it is flushed, not closed.
	 * @param indent
	 *            True to indent the output.
	 */
	public static void serialise(Node node, String doctypePublic, String doctypeSystem, Writer writer, boolean indent)
			throws IOException {
		// The output always declares UTF-8, so the writer must encode UTF-8 for the text to match.
		// A public DOCTYPE id is only written together with a system id.
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			if (doctypePublic != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctypePublic);
			}
			if (doctypeSystem != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystem);
			}
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			writer.flush();
		} catch (TransformerException e) {
			throw new IOException("Unable to serialise XML: " + e.getMessage(), e);
		}
	}

	public static CatalogResolver getCatalogResolver() {
		return resolver;
	}

	/**
	 * Get the node with the specified name at the given index.
	 *
	 * @param dom
	 *            The dom to search.
	 * @param nodeName
	 *            The node name.
	 * @param index
	 *            The index among the nodes with that name.
	 * @return The matching node, or null if there is none.
	 */
	public static Node getNode(Document dom, String nodeName, int index) {
		// Searches all descendants in document order. The index is zero-based and out of range
		// gives null.
		NodeList nodeList = dom.getElementsByTagName(nodeName);
		if (nodeList == null || nodeList.getLength() <= index)
			return null;
		else
			return nodeList.item(index);
	}

	/**
	 * Get the child node with the specified name at the given index.
	 *
	 * @param node
	 *            The node to search.
	 * @param nodeName
	 *            The node name.
	 * @param index
	 *            The index among the children with that name.
	 * @return The matching child node, or null if there is none.
	 */
	public static Node getNode(Node node, String nodeName, int index) {
		// Only direct children are searched, compared by getNodeName, which includes any prefix.
		NodeList subnodes = node.getChildNodes();
		int count = 0;
		int n = subnodes.getLength();
		for (int i=0; i<n; i++) {
			Node subnode = subnodes.item(i);
			if (subnode == null) continue;
			if (subnode.getNodeName().equals(nodeName)) {
				if (count == index) {
					return subnode;
				}
				count++;
			}
		}
		return null;
	}

	/**
	 * Get an attribute from a Node.
	 *
	 * @param node
	 *            The Node.
	 * @param attributeName
	 *            The attribute name.
	 * @return The value of the attribute.
	 */
	public static String getAttributeValue(Node node, String attributeName) {
		// Matches by qualified attribute name. Gives null when the node has no attributes or none
		// matches.
		if (node == null) return null;
		NamedNodeMap attrs = node.getAttributes();
		if (attrs == null) return null;
		int n = attrs.getLength();
		for (int i=0; i<n; i++) {
			Node attribute = attrs.item(i);
			if (attribute != null && attributeName.equals(attribute.getNodeName())) {
				return attribute.getNodeValue();
			}
		}
		return null;
	}

	/**
	 * Get a node value from a Document.
	 *
	 * @param dom
	 *            The Document to search.
	 * @param itemTag
	 *            The tag of the item to search for.
	 * @param index
	 *            The index of the matching item indicating the exact node.
	 * @return The value of the item.
	 */
	public static String getNodeValue(Document dom, String itemTag, int index) {
		Node itemNode = getNode(dom, itemTag, index);
		if (itemNode == null) {
			return null;
		} else {
			return getNodeValue(itemNode);
		}
	}

	/**
	 * Get a node value from the children of a Node.
	 *
	 * @param node
	 *            The Node whose children are searched.
	 * @param itemTag
	 *            The tag of the item to search for.
	 * @param index
	 *            The index of the matching item indicating the exact node.
	 * @return The value of the item.
	 */
	public static String getNodeValue(Node node, String itemTag, int index) {
		Node itemNode = getNode(node, itemTag, index);
		if (itemNode == null) {
			return null;
		} else {
			return getNodeValue(itemNode);
		}
	}

	/**
	 * Get a node value from a Node.
	 *
	 * @param node
	 *            The Node.
	 * @return The value.
	 */
	public static String getNodeValue(Node node) {
		// Only the first child is read. For an element holding "a<b/>c" this gives "a". It gives
		// null if that child is an element.
		Node child = node.getFirstChild();
		if (child == null) return null;
		return child.getNodeValue();
	}

	/**
	 * Get the owner document of a node.
	 *
	 * @param node
	 *            The node to search.
	 * @return The owner document, or the node itself if it is a document.
	 */
	public static Document getOwner(Node node) {
		// Only a document has a null owner, so the cast applies just to documents.
		Document dom = node.getOwnerDocument();
		if (dom == null) dom = (Document)node;
		return dom;
	}

	/**
	 * Get all the contents of a stream.
	 *
	 * @param in
	 *            The InputStream to read from
	 * @return A String containing the contents of the stream.
	 */
	public static String readFile(InputStream in) throws IOException {
		// Always decoded as UTF-8. Closing the reader closes the stream.
		try (Reader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			StringBuffer toRet = new StringBuffer(BUFSIZ);
			readIntoBuffer(toRet, reader);
			return toRet.toString();
		}
	}

	/**
	 * Get all the contents of a file.
	 *
	 * @param toRead
	 *            The file to read from
	 * @return A String containing the contents of the specified file.
	 */
	public static String readFile(File toRead) throws IOException {
		try {
			return readFile(Files.newInputStream(toRead.toPath()));
		} catch (FileNotFoundException fnf) {
			throw new IOException("Unable to open file: " + fnf);
		}
	}

	/**
	 * Escape the special characters in some string so that they are well formed.
	 *
	 * @param 	in
	 *            The String to escape.
	 * @return 	The escaped string.
	 */
	public static String escape(String in) {
		// Only &, < and > are escaped, so the result fits text content but not quoted attribute
		// values. "a<b" becomes "a&lt;b".
		if (in == null) return null;
		int n = in.length();
		StringBuffer buf = new StringBuffer(n+4);
		for (int i=0; i<n; i++){
			char c = in.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			default:
				buf.append(c);
				break;
			}
		}
		return buf.toString();
	}

	/**
	 * Find and return all child nodes with the specified name.
	 *
	 * @param startNode
	 *            The node to start with.
	 * @param nodeName
	 *            The name of nodes to search for.
	 * @return Array of matching nodes. Never null, but may be empty.
	 */
	public static Node[] findNodesByName(Node startNode, String nodeName ) {
		// Depth-first and in document order. The start node itself is never included.
		List<Node> nodes = new ArrayList<Node>();
		NodeList subnodes = startNode.getChildNodes();
		int n = subnodes.getLength();
		for (int i=0; i<n; i++){
			Node subnode = subnodes.item(i);
			if (subnode != null) {
				String childName = subnode.getNodeName();
				if (childName.equals(nodeName)) {
					nodes.add(subnode);
				}
				if (subnode.hasChildNodes()) {
					Node[] results = findNodesByName(subnode, nodeName);
					Collections.addAll(nodes, results);
				}
			}
		}
		return nodes.toArray(new Node[nodes.size()]);
	}

	/**
	 * Find and return a child node with the specified name.
	 *
	 * @param startNode
	 *            The node to start with.
	 * @param nodeName
	 *            The name of node to search for.
	 * @return First matching node.
	 */
	public static Node findNodeByName(Node startNode, String nodeName) {
		// Each child is tested before its own subtree, and the start node is excluded.
		if (startNode == null) return null;
		if (!startNode.hasChildNodes()) return null;
		NodeList subnodes = startNode.getChildNodes();
		int n = subnodes.getLength();
		for (int i=0; i<n; i++) {
			Node subnode = subnodes.item(i);
			if (subnode != null) {
				String childName = subnode.getNodeName();
				if (childName.equals(nodeName)) {
					return subnode;
				}
			}
			Node subtree = findNodeByName(subnode, nodeName);
			if (subtree != null) return subtree;
		}
		return null;
	}

	/**
	 * Find an named item with a specified attribute value under a specified node.
	 *
	 * @param node
	 *            The node to start with.
	 * @param attributeName
	 *            The attribute name.
	 * @param attributeValue
	 *            The value of the attribute.
	 * @return The selected item.
	 */
	public static Element findNode(Node node, String attributeName, String attributeValue) {
		// Walks elements in document order starting with the node itself. getAttribute gives ""
		// for a missing attribute, so an empty attributeValue matches elements without it. The DOM
		// implementation must support DocumentTraversal.
		if (node == null) return null;
		Document doc = null;
		if (node.getNodeType() == Node.DOCUMENT_NODE)
			doc = (Document)node;
		else
			doc = node.getOwnerDocument();
		if (doc == null) return null;

		// Create an Iterator to filter out all the Nodes.
		NodeIterator iterator =
			((DocumentTraversal)doc).createNodeIterator(
					node,
					NodeFilter.SHOW_ELEMENT,
					null,
					false
				);

		Element element = null;
		Node n;
		while ((n = iterator.nextNode()) != null) {
			Element e = (Element)n;
			if (e.getAttribute(attributeName).equals(attributeValue) ) {
				element = e;
				break;
			}
		}
		iterator.detach();
		return element;
	}

	/**
	 * Find an named item with a specified attribute value under a specified node.
	 *
	 * @param node
	 *            The node to start with.
	 * @param attributeName
	 *            The attribute name.
	 * @param attributeValue
	 *            The value of the attribute.
	 * @return The selected item.
	 */
	public static Element findNode(Node node, String attributeName, int attributeValue) {
		// Pre-order, including the node itself. Elements whose attribute is missing or not an
		// integer are skipped, because parseInt throws on them.
		if (node == null) return null;

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			try {
				int attrValue = Integer.parseInt(((Element)node).getAttribute(attributeName));
				if (attrValue == attributeValue) return (Element)node;
			} catch (NumberFormatException e) {}
		}

		if (node.hasChildNodes()) {
			NodeList nl = node.getChildNodes();
			int n = nl.getLength();
			for (int i=0; i<n; i++) {
				Element e = findNode(nl.item(i), attributeName, attributeValue);
				if (e != null) return e;
			}
		}
		return null;
	}

	/**
	 * Get a new XSL processor which uses the catalog resolver to look up
	 * URI resources.
	 *
	 * @return new XSL processor
	 */
	public static XSLProcessor newProcessorWithCatalogResolver() {
		return newProcessorWithCatalogResolver(getCatalogResolver());
	}

	/**
	 * Get a new XSL processor that will attempt to use the given URIResolver to look
	 * up URI resources, and the catalog resolver to look up entities.
	 * @param resolver URIResolver
	 * @return new XSL processor
	 */
	public static XSLProcessor newProcessorWithCatalogResolver(URIResolver resolver) {
		// The given resolver handles URIs, while entities always go through the shared catalog
		// resolver.
		XSLProcessor processor = XSLProcessor.newXSLProcessor();
		processor.setUriResolver(resolver);
		processor.setEntityResolver(getCatalogResolver());
		return processor;
	}

	/**
	 * Method to determine whether a public resource identifier for some DTD or XSD is
	 * recognized by this tool. This will not determine whether the URI specified is
	 * a valid absolute URI to load as a stream.
	 * @param id the id (a DTD public identifier, or a path to an XSD leading to a known URI?)
	 * @return true if it can be turned into an EntitySource; false if not (likely an unknown resource)
	 */
	public static boolean isRecognizedPublicId(String id) {
		// Asks the catalog for the id as a public id with no system id.
		return (null != resolver.resolveEntity(id, null));
	}

	/**
	 * Find the named attribute within the subtree with rootNode as the apex
	 *
	 * @param root	the subtree containing the attr
	 * @param nodeName the name of the node this is an attr of
	 * @param attributeName the name of the attr to look for
	 * @return a string array of all values (may be empty)
	 */
	public static String[] findAttributeValues(Node root, String nodeName, String attributeName) {
		// The root is checked first, then its subtrees in document order. Attributes with null
		// values are skipped.
		List<String> results = new ArrayList<String>();
		// check the top rootNode
		if (nodeName.equals(root.getNodeName())) {
			NamedNodeMap attributes = root.getAttributes();
			if (attributes != null) {
				int n=attributes.getLength();
				for (int i=0; i<n; i++) {
					Node attribute = attributes.item(i);
					if (attributeName.equals(attribute.getNodeName())) {
						String value = attribute.getNodeValue();
						if (value != null)
							results.add(value);
					}
				}
			}
		}
		// and all sub trees
		if (root.hasChildNodes()) {
			NodeList children = root.getChildNodes();
			int n = children.getLength();
			for (int i=0; i<n; i++) {
				Node child = children.item(i);
				String[] attributeValues = findAttributeValues(child, nodeName, attributeName);
				Collections.addAll(results, attributeValues);
			}
		}
		String[] toRet = new String[results.size()];
		return results.toArray(toRet);
	}

	public static Element createElementWithText(Document dom, String name, String text) throws DOMException {
		// The element is not attached to the document. The caller must append it.
		Element node = dom.createElement(name);
	    Node nodetext = dom.createTextNode(text);
		node.appendChild(nodetext);
	    return node;
	}

	public static Document parse(File file) throws IOException {
		// The file is decoded as UTF-8 before parsing. Because the parser then reads characters,
		// the encoding in the XML declaration plays no part.
		return parse(readUTF8File(file));
	}

	public static Document parse(File file, boolean namespaceAware ) throws IOException {
		return parse(readUTF8File(file), namespaceAware);
	}

	public static String objectToXMLString(Object object) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(ba);
		encoder.writeObject(object);
		// Closing flushes the encoder and must come before the buffer is read.
		encoder.close();
		return ba.toString();
	}

	public static String toXMLException(Throwable e) {
		String name = e.getClass().getName();
		// A null message is written as the text "null", which fromXMLException reads back as that
		// string.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<EXCEPTION><TYPE>" + name + "</TYPE>" +
				"<MESSAGE>" + escape(e.getMessage()) + "</MESSAGE></EXCEPTION>";
	}


	/**
	 * Gives null if the XML does not parse, has no EXCEPTION element, or names a class that cannot
	 * be loaded. Type and message are taken by position from the first two descendant elements.
	 */
	public static Exception fromXMLException(String xml) {
		Exception exception = null;
		Document doc = null;
		try {
			doc = parse(xml);
		} catch (IOException e) {
			return null;
		}
		NodeList nl = doc.getElementsByTagName("EXCEPTION");
		if (nl != null && nl.getLength() != 0) {
			NodeList children = ((Element)nl.item(0)).getElementsByTagName("*");
			String type =  getNodeValue(children.item(0));
			String message =  getNodeValue(children.item(1));
			try {
				Class clazz = null;
				try {
					// Loaded without initialising, so static initialisers run only if an instance
					// is made.
					clazz = Class.forName(type, false, XMLHelper.class.getClassLoader());
				} catch (Exception e) {
					return null;
				}
				if (Exception.class.isAssignableFrom(clazz)) {
					Constructor<?> constructor = clazz.getConstructor(new Class[] {String.class});
					exception = (Exception)constructor.newInstance(message);
				}
			} catch (Exception e) {}
			// fall back to a plain Exception if the type could not be instantiated
			if (exception == null)
				exception = new Exception(message);
		}
		return exception;
	}

	/**
	 * Return a deeply-cloned copy of the passed Document
	 * @param document
	 * @return new Document
	 */
	public static Document copyDocument(Document document) {
		DocumentBuilderFactory factory =
		    DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			return null;
		}
		Document doc = builder.newDocument();
		// Only the document element is copied. Nodes outside it, such as the doctype, comments and
		// processing instructions, are not.
		Node copy = doc.importNode(document.getDocumentElement(), true);
		doc.appendChild(copy);
		return doc;
	}

	/**
	 * Strip all siblings for every element in the path to root
	 * @param element
	 */
    public static void pruneTree(Element element) {
		pruneSiblings(element);
    	Element parent = element;
    	try {
			// The loop ends when the parent is the Document: casting it to Element throws and is
			// caught. Siblings of the document element are therefore kept.
			while ((parent = (Element)parent.getParentNode()) != null) {
				pruneSiblings(parent);
			}
    	} catch (Exception e) {}
    }

    /**
     * Strip all siblings of element
     * @param element
     */
    public static void pruneSiblings(Element element) {
    	Element parent;
    	try {
    		// For the document element the parent is a Document, so the cast fails and nothing is
    		// removed.
    		parent =  (Element)element.getParentNode();
		} catch (Exception e2) {
			return;
		}
		Node node;
		// The previous sibling is re-read after each removal until none is left.
		while ((node = element.getPreviousSibling()) != null) {
			parent.removeChild(node);
		}
		while ((node = element.getNextSibling()) != null) {
			parent.removeChild(node);
		}
    }

}
