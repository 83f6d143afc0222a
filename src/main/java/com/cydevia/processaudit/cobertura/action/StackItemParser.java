package com.cydevia.processaudit.cobertura.action;

import com.cydevia.processaudit.cobertura.stackmodel.Item;

public class StackItemParser
{
	protected Item item;

	/**
	 * Each call replaces the item returned by getItem. A line such as bar(Native Method) has no
	 * colon and gets line -1.
	 */
	public void parseStackItem( String stackLine) throws Exception
	{
		int index = stackLine.indexOf( "(");

		String strWithoutLine = stackLine.substring( 0, index);
		this.parseWithoutLineSection( strWithoutLine);

		String strWithLine = stackLine.substring( index + 1);
		int ind = strWithLine.indexOf( ")");

		if ( ind != -1)
		{
			strWithLine = strWithLine.substring( 0, ind);
		}

		this.parseLineSection( strWithLine);
	}

	public Item getItem()
	{
		return item;
	}

	protected void parseWithoutLineSection( String strWithoutLine) throws Exception
	{
		item = new Item();

		int dotIndex = strWithoutLine.lastIndexOf( ".");

		if ( dotIndex != -1)
		{
			item.setMethod( strWithoutLine.substring( dotIndex + 1));
		}
		else
		{
			throw new Exception( "incorrect stack format " + strWithoutLine);
		}

		String packClass = strWithoutLine.substring( 0, dotIndex);
		int packClassDot = packClass.lastIndexOf( ".");

		if ( packClassDot != -1)
		{
			item.setPackage( packClass.substring( 0, packClassDot));
			item.setClassName( packClass.substring( packClassDot + 1));
		}
		else
		{
			throw new Exception( "incorrect stack format " + packClass);
		}
	}

	protected void parseLineSection( String strWithLine)
	{
		int index = strWithLine.indexOf( ":");

		if ( index != -1)
		{
			String str = strWithLine.substring( index + 1);
			// Text after the colon that is not a number makes parseInt throw
			// NumberFormatException.
			item.setLine( Integer.parseInt( str));
		}
		else
		{
			item.setLine( -1);
		}
	}
}
