/*
 * Turns the two Motic XML info documents into small value holders. The XPath expressions are
 * compiled once in a static initializer and are then copied into final fields.
 * parseSlideDescriptionFile finds the first ImageMatrix element and reads the layer count, full
 * size, tile size and one Scale per numbered Layer child. parsePropertyFile reads the scan
 * objective and the microns-per-pixel Scale from the first Property element. Each value comes from
 * the element's value attribute.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.motic;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.DummyXPathExpression;
import com.quatetix.mscope.ems.imaging.virtual.util.xml.XmlUtil;

import java.io.IOException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class MoticXmlReader {
  /**
   * Logs under the MoticVirtualImage category, not under this class.
   */
  private static final Logger LOGGER = Logger.getLogger(MoticVirtualImage.class);

  private static final XPath XPATH = XPathFactory.newInstance().newXPath();
  /**
   * These mutable fields only stage values so the static block can assign them inside a try; they
   * start as NO_XPATH_EXPRESSION, which is what any expression keeps if compilation fails.
   */
  private static XPathExpression _imageMatrixExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _propertyExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _layerCountExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _widthExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _heightExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _cellWidthExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _cellHeightExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _scanObjectiveExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  private static XPathExpression _scaleExpr = DummyXPathExpression.NO_XPATH_EXPRESSION;
  static {
    try {
      // Only the two root lookups search the whole document with a leading //; the other paths are
      // relative and are evaluated against the ImageMatrix or Property node.
      _imageMatrixExpr = XPATH.compile("//ImageMatrix");
      _propertyExpr = XPATH.compile("//Property");
      _layerCountExpr = XPATH.compile("LayerCount");
      _widthExpr = XPATH.compile("Width");
      _heightExpr = XPATH.compile("Height");
      _cellWidthExpr = XPATH.compile("CellWidth");
      _cellHeightExpr = XPATH.compile("CellHeight");
      _scanObjectiveExpr = XPATH.compile("ScanObjective");
      _scaleExpr = XPATH.compile("Scale");
    } catch (XPathExpressionException e) {
      LOGGER.error(e);
    }
  }

  /**
   * Static initializers run in textual order, so these finals capture whatever the static block
   * left in the staging fields.
   */
  private static final XPathExpression imageMatrixExpr = _imageMatrixExpr;
  private static final XPathExpression propertyExpr = _propertyExpr;
  private static final XPathExpression layerCountExpr = _layerCountExpr;
  private static final XPathExpression widthExpr = _widthExpr;
  private static final XPathExpression heightExpr = _heightExpr;
  private static final XPathExpression cellWidthExpr = _cellWidthExpr;
  private static final XPathExpression cellHeightExpr = _cellHeightExpr;
  private static final XPathExpression scanObjectiveExpr = _scanObjectiveExpr;
  private static final XPathExpression scaleExpr = _scaleExpr;

  private static final String VALUE_ATTRIBUTE = "value";
  private static final String LAYER_ELEMENT_PREFIX = "Layer";

  static SlideDescriptionFileContent parseSlideDescriptionFile(Document doc)
      throws XPathExpressionException, MScopeException, IOException {
    Node imageMatrixNode = (Node)XmlUtil.evalXPath(imageMatrixExpr, doc, XPathConstants.NODE);
    Node layerCountNode = (Node)XmlUtil.evalXPath(layerCountExpr, imageMatrixNode, XPathConstants.NODE);
    // The layer count sets the size of the scale array; a count of zero gives an empty array and
    // no Layer elements are read.
    int layerCount = XmlUtil.getIntAttribute(layerCountNode.getAttributes(), VALUE_ATTRIBUTE);
    Node imageWidthNode = (Node)XmlUtil.evalXPath(widthExpr, imageMatrixNode, XPathConstants.NODE);
    int imageWidth = XmlUtil.getIntAttribute(imageWidthNode.getAttributes(), VALUE_ATTRIBUTE);
    Node imageHeightNode = (Node)XmlUtil.evalXPath(heightExpr, imageMatrixNode, XPathConstants.NODE);
    int imageHeight = XmlUtil.getIntAttribute(imageHeightNode.getAttributes(), VALUE_ATTRIBUTE);
    Node tileWidthNode = (Node)XmlUtil.evalXPath(cellWidthExpr, imageMatrixNode, XPathConstants.NODE);
    int tileWidth = XmlUtil.getIntAttribute(tileWidthNode.getAttributes(), VALUE_ATTRIBUTE);
    Node tileHeightNode = (Node)XmlUtil.evalXPath(cellHeightExpr, imageMatrixNode, XPathConstants.NODE);
    int tileHeight = XmlUtil.getIntAttribute(tileHeightNode.getAttributes(), VALUE_ATTRIBUTE);
    double[] layerScales = new double[layerCount];
    for (int l = 0; l < layerCount; l++) {
      // Layer element names depend on the index, so the expression is compiled on each pass, for
      // example Layer0, Layer1 and Layer2 for a count of 3.
      Node layerNode = (Node)XmlUtil.evalXPath(XPATH.compile(LAYER_ELEMENT_PREFIX + l), imageMatrixNode, XPathConstants.NODE);
      Node layerScaleNode = (Node)XmlUtil.evalXPath(scaleExpr, layerNode, XPathConstants.NODE);
      layerScales[l] = XmlUtil.getDoubleAttribute(layerScaleNode.getAttributes(), VALUE_ATTRIBUTE);
    }
    return new SlideDescriptionFileContent(imageWidth, imageHeight, tileWidth, tileHeight, layerScales);
  }

  /**
   * Scale here is microns per pixel for the whole slide, whereas Scale under a Layer element is
   * that layer's size relative to the full image.
   */
  static PropertyFileContent parsePropertyFile(Document doc) throws XPathExpressionException, MScopeException {
    Node propertyNode = (Node)XmlUtil.evalXPath(propertyExpr, doc, XPathConstants.NODE);
    Node magnificationNode = (Node)XmlUtil.evalXPath(scanObjectiveExpr, propertyNode, XPathConstants.NODE);
    int magnification = XmlUtil.getIntAttribute(magnificationNode.getAttributes(), VALUE_ATTRIBUTE);
    Node mppNode = (Node)XmlUtil.evalXPath(scaleExpr, propertyNode, XPathConstants.NODE);
    double mpp = XmlUtil.getDoubleAttribute(mppNode.getAttributes(), VALUE_ATTRIBUTE);
    return new PropertyFileContent(magnification, mpp);
  }

  /**
   * Keeps the scale array reference it is given, with one entry per layer in Layer index order.
   */
  static class SlideDescriptionFileContent {
    final int imageWidth;
    final int imageHeight;
    final int tileWidth;
    final int tileHeight;
    final double[] layerScales;

    /**
     * A private constructor, so only code inside MoticXmlReader can create instances.
     */
    private SlideDescriptionFileContent(int imageWidth, int imageHeight, int tileWidth, int tileHeight, double[] layerScales) {
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;
      this.tileWidth = tileWidth;
      this.tileHeight = tileHeight;
      this.layerScales = layerScales;
    }
  }

  /**
   * Holds the ScanObjective value as the magnification and the Property Scale value as microns per
   * pixel.
   */
  static class PropertyFileContent {
    final int magnification;
    final double microns;

    PropertyFileContent(int magnification, double microns) {
      this.magnification = magnification;
      this.microns = microns;
    }
  }
}
