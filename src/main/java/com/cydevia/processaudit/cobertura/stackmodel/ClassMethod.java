/*
 * Holds one method of a class, identified by name and line, together with the distinct stacks
 * recorded for it. ClassModel creates it from the first stack that reaches it and stores it under
 * the key name:line. load and serialize map it to a method element with name and line attributes
 * and one stack child per stack. An unknown line of -1 survives the round trip because it is
 * written as no attribute.
 */
package com.cydevia.processaudit.cobertura.stackmodel;

import com.cydevia.processaudit.cobertura.util.XMLUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassMethod
{
	protected static final String TAG_STACK = "stack";

	protected static final String ATTR_LINE = "line";

	protected static final String ATTR_NAME = "name";

	protected int line = -1;

	protected String name;

	protected List stacks = new ArrayList();


	protected void load( Element elMethod)
	{
		String strLine = elMethod.getAttribute( ATTR_LINE);

		// the line attribute is omitted when the line is unknown
		if ( strLine != null && strLine.length() > 0)
		{
			line = Integer.parseInt( strLine);
		}

		name = elMethod.getAttribute( ATTR_NAME);

		Iterator iter = XMLUtil.getContainedElements( elMethod, TAG_STACK).iterator();

		while ( iter.hasNext())
		{
			Element elStack = ( Element)iter.next();
			Stack stack = Stack.loadStack( elStack);

			stacks.add( stack);
		}
	}

	public static ClassMethod loadMethod( Element elMethod)
	{
		ClassMethod res = new ClassMethod();
		res.load( elMethod);

		return res;
	}

	/**
	 * Takes name and line from the stack's first item, which are the same values ClassModel uses
	 * to build the key.
	 */
	public void init( Stack stack)
	{
		Item classItem = stack.getClassItem();

		this.name = classItem.getMethod();
		this.line = classItem.getLine();
	}

	public int getLine()
	{
		return line;
	}

	public String getName()
	{
		return name;
	}

	public List getStacks()
	{
		return stacks;
	}

	public void appendStack( Stack stack)
	{
		stacks.add( stack);
	}

	public void serialize( Document doc, Element elMethod)
	{
		elMethod.setAttribute( ATTR_NAME, name);

		if ( line != -1)
		{
			elMethod.setAttribute( ATTR_LINE, Integer.toString( line));
		}

		Iterator iter = stacks.iterator();
		while ( iter.hasNext())
		{
			Stack stack = ( Stack)iter.next();

			Element elStack = XMLUtil.createChildElement( elMethod, TAG_STACK);
			stack.serialize( doc, elStack);
		}
	}

	/**
	 * A linear scan using Stack.equals, so the cost grows with the number of stored stacks.
	 */
	public boolean isAlreadyContainsStack( Stack newStack)
	{
		boolean isContains = false;

		Iterator iter = stacks.iterator();
		while ( iter.hasNext())
		{
			Stack existedStack = ( Stack)iter.next();

			if ( existedStack.equals( newStack))
			{
				isContains = true;
				break;
			}
		}

		return isContains;
	}
}
