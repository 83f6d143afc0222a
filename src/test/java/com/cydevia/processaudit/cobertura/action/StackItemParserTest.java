/*
 * Tests parsing of single stack-trace frame lines into package, class, method and line.
 */
package com.cydevia.processaudit.cobertura.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydevia.processaudit.cobertura.stackmodel.Item;

import org.junit.Test;

public class StackItemParserTest
{
	@Test
	public void parsesOneFrame() throws Exception
	{
		StackItemParser parser = new StackItemParser();
		parser.parseStackItem( "com.acme.shop.Cart.add(Cart.java:42)");
		Item item = parser.getItem();

		assertEquals( "com.acme.shop", item.getPackage());
		assertEquals( "Cart", item.getClassName());
		assertEquals( "add", item.getMethod());
		assertEquals( 42, item.getLine());

		// A frame with no file and line number, such as a native method, gets line -1; the same
		// parser is reused.
		parser.parseStackItem( "java.lang.Thread.run(Native Method)");
		assertEquals( -1, parser.getItem().getLine());
	}

	@Test
	public void rejectsFrameWithoutPackage()
	{
		try
		{
			// Without a package the frame is refused with an exception whose message starts with
			// incorrect stack format.
			new StackItemParser().parseStackItem( "main(Main.java:3)");
			fail( "no exception");
		}
		catch ( Exception e)
		{
			assertTrue( e.getMessage(), e.getMessage().startsWith( "incorrect stack format"));
		}
	}
}
