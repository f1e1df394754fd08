/*
 * XPathExpression whose every evaluate overload returns null without reading its input. The shared
 * NO_XPATH_EXPRESSION instance can fill a slot that needs an expression; passed to
 * XmlUtil.evalXPath it always makes that call throw MScopeException.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.xml;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.InputSource;

public class DummyXPathExpression implements XPathExpression {
    
    
  @Override
  public Object evaluate(Object item, QName returnType) throws XPathExpressionException {
     return null;
   }

   @Override
   public String evaluate(Object item) throws XPathExpressionException {
     return null;
   }

   @Override
   public Object evaluate(InputSource source, QName returnType) throws XPathExpressionException {
     return null;
   }

   @Override
   public String evaluate(InputSource source) throws XPathExpressionException {
     return null;
   }
   
    
    public static final XPathExpression NO_XPATH_EXPRESSION = new DummyXPathExpression();

}
