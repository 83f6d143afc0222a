/*
 * Thin DOM helpers for reading, building and writing XML files with the JDK's default parser and
 * transformer; element lookups walk only direct children.
 */
package com.cydevia.processaudit.cobertura.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil
{
	public static Document parseDocument( File file) throws Exception
	{
		Document res = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( file);
		return res;
	}

	public static Document createDocument() throws Exception
	{
		Document res = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		return res;
	}

	public static void writeDocument( Document doc, File file) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty( OutputKeys.INDENT, "yes");
		// This key is the Apache XSLT indent-amount property the JDK transformer honours; without
		// it, INDENT may add line breaks but no indentation spaces.
		transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "2");

		transformer.transform( new DOMSource( doc), new StreamResult( file));
	}

	/**
	 * Returns the first direct child element with the tag, or null if there is none.
	 */
	public static Element getContainedElement( Node parent, String tag)
	{
		Element res = null;
		List elements = getContainedElements( parent, tag);

		if ( !elements.isEmpty())
		{
			res = ( Element)elements.get( 0);
		}

		return res;
	}

	/**
	 * Unlike getElementsByTagName, only immediate children are checked, so deeper elements with
	 * the same tag are skipped. Text and comment nodes are ignored, and the order follows the
	 * document.
	 */
	public static List getContainedElements( Node parent, String tag)
	{
		List res = new ArrayList();
		NodeList nlChilds = parent.getChildNodes();

		for ( int i = 0; i < nlChilds.getLength(); i++)
		{
			Node node = nlChilds.item( i);

			if ( node instanceof Element && tag.equals( ( ( Element)node).getTagName()))
			{
				res.add( node);
			}
		}

		return res;
	}

	/**
	 * getTextContent joins the text of all descendants, not just the element's own text nodes.
	 */
	public static String getContainedText( Element element)
	{
		return element.getTextContent();
	}

	public static Element createChildElement( Element parent, String tag)
	{
		Element res = parent.getOwnerDocument().createElement( tag);
		parent.appendChild( res);

		return res;
	}
}
