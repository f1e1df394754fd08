/*
 * Parses XML into a DOM with external entity resolution switched off, and offers checked helpers
 * for XPath results, typed attribute lookups and searches for elements by tag and attribute value.
 * The XPath and attribute helpers turn null or missing data into MScopeException so callers get a
 * failure instead of a null. The search helpers report no match as an empty list or false instead.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.xml;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtil {

    /**
     * Both a null expression and a null result count as invalid structure, so NO_XPATH_EXPRESSION
     * always ends in an exception; XPath errors are wrapped with their cause kept.
     */
    public static Object evalXPath(XPathExpression expression, Object item, QName returnType) throws MScopeException {
        if (expression == null) {
            throw new MScopeException("XPath expression is null.");
        }
        try {
            Object r = expression.evaluate(item, returnType);
            if (r == null) {
                throw new MScopeException("Invalid XML structure, expression produced no result: " + expression);
            } else {
                return r;
            }
        } catch (XPathExpressionException e) {
            throw new MScopeException("Invalid XML structure.", e);
        }
    }

    public static String getStringAttribute(NamedNodeMap nodeMap, String name) throws MScopeException {
        if (nodeMap == null) {
            throw new MScopeException("Node map is null while looking for " + name);
        }
        Node node = nodeMap.getNamedItem(name);
        if (node != null) {
            return node.getNodeValue();
        } else {
            throw new MScopeException("Node map contains no node named " + name);
        }
    }

    /**
     * Integer.parseInt throws the unchecked NumberFormatException, which passes through unwrapped,
     * e.g. for "12.5" or " 3".
     */
    public static int getIntAttribute(NamedNodeMap nodeMap, String name) throws MScopeException {
        if (nodeMap == null) {
            throw new MScopeException("Node map is null while looking for " + name);
        }
        Node node = nodeMap.getNamedItem(name);
        if (node != null) {
            return Integer.parseInt(node.getNodeValue());
        } else {
            throw new MScopeException("Node map contains no node named " + name);
        }
    }

    /**
     * Double.parseDouble trims surrounding whitespace, so " 1.5 " parses, but other malformed text
     * throws NumberFormatException, unwrapped.
     */
    public static double getDoubleAttribute(NamedNodeMap nodeMap, String name) throws MScopeException {
        if (nodeMap == null) {
            throw new MScopeException("Node map is null while looking for " + name);
        }
        Node node = nodeMap.getNamedItem(name);
        if (node != null) {
            return Double.parseDouble(node.getNodeValue());
        } else {
            throw new MScopeException("Node map contains no node named " + name);
        }
    }

    public static Document getXMLDocument(InputStream inputstream) throws ParserConfigurationException,
            IOException, SAXException {
        DocumentBuilderFactory docBuilder = DocumentBuilderFactory.newInstance();
        // Must run before newDocumentBuilder, since a builder takes the factory's settings when it
        // is created.
        enableSecureProcessing(docBuilder);
        DocumentBuilder db = docBuilder.newDocumentBuilder();
        Document doc = db.parse(inputstream);
        normalize(doc);
        return doc;
    }

    private static void enableSecureProcessing(DocumentBuilderFactory docBuilder) throws ParserConfigurationException {
        // setFeature throws ParserConfigurationException when the parser lacks a feature, so
        // parsing fails early rather than running without the setting.
        docBuilder.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // do not resolve external entities
        docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    private static void normalize(Document doc) {
        // Merges adjacent text nodes throughout the tree, so each text value is read as a single
        // node rather than in fragments.
        doc.getDocumentElement().normalize();
    }

    public static List<Node> getNodesWithTagAndAttribute(Node parentNode, String tagName, String attribute,
            String attributeValue) {
        List<Node> nodeList = new ArrayList<>();
        NodeList elementsByTagName;
        // getElementsByTagName is declared separately on Element and Document, so each needs its
        // own cast; any other node type gives an empty list. The search covers all descendants in
        // document order, not only direct children.
        if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
            Element parentElement = (Element) parentNode;
            elementsByTagName = parentElement.getElementsByTagName(tagName);
        } else if (parentNode.getNodeType() == Node.DOCUMENT_NODE) {
            Document parentElement = (Document) parentNode;
            elementsByTagName = parentElement.getElementsByTagName(tagName);
        } else {
            return nodeList;
        }

        for (int i = 0; i < elementsByTagName.getLength(); i++) {
            Node node = elementsByTagName.item(i);
            if (isNodeContainingAttribute(node, attribute, attributeValue)) {
                nodeList.add(node);
            }

        }
        return nodeList;
    }

    public static boolean isNodeContainingAttribute(Node node, String attribute, String attributeValue) {
        // Only element nodes carry attributes here; any other node type never matches.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            String nodeAttributeValue = element.getAttribute(attribute);
            // A null attributeValue never matches, since equals(null) is false.
            if (nodeAttributeValue.equals(attributeValue)) {
                return true;
            }
        }
        return false;
    }
}
