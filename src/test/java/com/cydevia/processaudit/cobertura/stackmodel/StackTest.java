/*
 * Tests stack parsing and the source path derived for a frame.
 */
package com.cydevia.processaudit.cobertura.stackmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackTest
{
	@Test
	public void parsesWholeStackInOrder() throws Exception
	{
		Stack stack = new Stack();
		// Frames are split on CRLF too and keep trace order; the first frame becomes the class
		// item.
		stack.processItems( "com.acme.shop.Cart.add(Cart.java:42)\r\ncom.acme.shop.Checkout.run(Checkout.java:10)");

		assertEquals( 2, stack.getItems().size());
		assertEquals( "add", ( ( Item)stack.getItems().get( 0)).getMethod());
		assertEquals( "run", ( ( Item)stack.getItems().get( 1)).getMethod());
		assertSame( stack.getItems().get( 0), stack.getClassItem());
		// equals must accept null and return false.
		assertFalse( stack.equals( null));
	}

	@Test
	public void mapsInnerClassFrameToOuterSourceFile() throws Exception
	{
		Item item = new Item();
		item.setPackage( "com.acme.shop");
		// An inner-class name after $ maps to its outer class's source file.
		item.setClassName( "Price$Rule");

		assertEquals( "com/acme/shop/Price.java", item.getClassPath());
	}
}
