/*
 * Holds one call stack as an ordered list of Items, where ClassModel files the stack under the
 * method of the first item. The list is filled either from stack trace text, one parsed line per
 * item, or from a stack XML element of item children. serialize writes those children back in the
 * same order.
 */
package com.cydevia.processaudit.cobertura.stackmodel;

import com.cydevia.processaudit.cobertura.action.StackItemParser;
import com.cydevia.processaudit.cobertura.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Stack
{
	protected static final String TAG_ITEM = "item";

	protected List items = new ArrayList();

	public Stack()
	{
	}

	public void processItems( String strStack)  throws Exception 
	{
		if ( strStack != null)
		{
			// Splits on CRLF, CR or LF. A line that StackItemParser cannot parse throws and leaves
			// the items read so far in the list.
			String[] lines = strStack.split("\\r\\n|\\r|\\n");

			for ( int i = 0; i < lines.length; i++)
			{
				String stackLine = lines[ i];
				StackItemParser parser = new StackItemParser();
				parser.parseStackItem( stackLine);

				Item item = parser.getItem();
				items.add( item);
			}
		}
	}

	protected void load( Element elStack)
	{
		Iterator iter = XMLUtil.getContainedElements( elStack, TAG_ITEM).iterator();

		while( iter.hasNext())
		{
			Element elItem = ( Element)iter.next();

			Item item = Item.loadItem( elItem);
			items.add( item);
		}
	}

	public static Stack loadStack( Element elStack)
	{
		Stack res = new Stack();
		res.load( elStack);

		return res;
	}

	public Item getClassItem()
	{
		// An empty stack makes get throw IndexOutOfBoundsException.
		return ( Item)items.get( 0);
	}

	/**
	 * Two stacks are equal only with the same number of items and each pair equal in order, so the
	 * same frames in another order differ.
	 */
	public boolean equals( Object ob)
	{
		boolean isEquals = ob != null;

		if ( ob != null)
		{
			Stack st = ( Stack)ob;

			if ( this.items.size() == st.items.size())
			{
				Iterator existedIter = items.iterator();
				Iterator newIter = st.items.iterator();

				while ( existedIter.hasNext())
				{
					Item existedItem = ( Item)existedIter.next();
					Item newItem = ( Item)newIter.next();

					if ( !existedItem.equals( newItem))
					{
						isEquals = false;
						break;
					}
				}
			}
			else
			{
				isEquals = false;
			}
		}

		return isEquals;
	}

	public void serialize( Document doc, Element elStack)
	{
		Iterator iter = items.iterator();
		while( iter.hasNext())
		{
			Item item = ( Item)iter.next();

			Element elItem = XMLUtil.createChildElement( elStack, TAG_ITEM);
			item.serialize( doc, elItem);
		}
	}

	public List getItems()
	{
		return items;
	}

	public void addItem( Item item)
	{
		items.add( item);
	}
}
