/*
 * Represents one stack frame as package, class, method and line, with -1 meaning the line is
 * unknown. Stack builds items from parsed text or from XML, where each field is an item-package,
 * item-class, item-method or item-line child element. equals lets Stack and ClassMethod recognise
 * stacks already recorded. getClassPath maps the frame back to its source file.
 */
package com.cydevia.processaudit.cobertura.stackmodel;

import com.cydevia.processaudit.cobertura.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Item
{
	protected static final String TAG_ITEM_METHOD = "item-method";

	protected static final String TAG_ITEM_CLASS = "item-class";

	protected static final String TAG_ITEM_PACKAGE = "item-package";

	protected static final String TAG_ITEM_LINE = "item-line";

	protected String className;

	protected String packageName;

	protected String method;

	protected int line = -1;

	public Item()
	{
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName( String className)
	{
		this.className = className;
	}

	public int getLine()
	{
		return line;
	}

	public void setLine( int line)
	{
		this.line = line;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod( String method)
	{
		this.method = method;
	}

	public String getPackage()
	{
		return packageName;
	}

	public void setPackage( String packageName)
	{
		this.packageName = packageName;
	}

	/**
	 * Child elements are matched by tag in any order; unknown tags are skipped, and a missing
	 * item-line leaves line at -1.
	 */
	protected void load( Element elItem)
	{
		NodeList nlChilds = elItem.getChildNodes();

		for ( int i = 0; i < nlChilds.getLength(); i++) 
		{
			Node node = nlChilds.item( i);
		
			if ( node instanceof Element)
			{
				Element elem = ( Element)node;

				String tagName = elem.getTagName();

				if ( TAG_ITEM_PACKAGE.equals( tagName))
				{
					this.packageName = XMLUtil.getContainedText( elem);
				}
				else if ( TAG_ITEM_CLASS.equals( tagName))
				{
					this.className = XMLUtil.getContainedText( elem);
				}
				else if ( TAG_ITEM_METHOD.equals( tagName))
				{
					this.method = XMLUtil.getContainedText( elem);
				}
				else if ( TAG_ITEM_LINE.equals( tagName))
				{
					String strLine = XMLUtil.getContainedText( elem);
					// A non-numeric line text makes parseInt throw NumberFormatException.
					this.line = Integer.parseInt( strLine);
				}
			}
		}
	}

	public static Item loadItem( Element elItem)
	{
		Item res = new Item();
		res.load( elItem);

		return res;
	}

	/**
	 * Two items match when all three names are equal and the lines are the same number; a null
	 * argument gives false.
	 */
	public boolean equals( Object ob)
	{
		boolean isEquals = false;

		if ( ob != null)
		{
			Item it = ( Item)ob;

			if ( this.className.equals( it.className) &&
				this.packageName.equals( it.packageName) &&
				this.method.equals( it.method) &&
				this.line == it.line)
			{
				isEquals = true;
			}
		}

		return isEquals;
	}

	public void serialize( Document doc, Element elItem)
	{
		Element elPack = XMLUtil.createChildElement( elItem, TAG_ITEM_PACKAGE);	
		elPack.appendChild( doc.createTextNode( packageName));

		Element elClass = XMLUtil.createChildElement( elItem, TAG_ITEM_CLASS);	
		elClass.appendChild( doc.createTextNode( className));

		Element elMethod = XMLUtil.createChildElement( elItem, TAG_ITEM_METHOD);	
		elMethod.appendChild( doc.createTextNode( method));

		// The line element is left out for -1, and load turns a missing line back into -1.
		if ( line != -1)
		{
			Element elLine = XMLUtil.createChildElement( elItem, TAG_ITEM_LINE);	
			elLine.appendChild( doc.createTextNode( Integer.toString(line)));
		}
	}

	/**
	 * Nested classes share their outer class's file, so the name is cut at the first dollar sign:
	 * package com.x and class Foo$Inner give com/x/Foo.java.
	 */
	public String getClassPath()
	{
		String res = packageName;

		res = res.replaceAll( "\\.", "/");

		String clazz = className;

		int index = clazz.indexOf( "$");

		if ( index != -1)
		{
			clazz = clazz.substring( 0, index);
		}

		res = res + "/" + clazz + ".java";

		return res;
	}

	public String toString()
	{
		return packageName + "." + className + " " + method + " " + line;
	}
}
