/*
 * Tests the per-class record of stacks. Methods are keyed by name and line, and each method keeps
 * only distinct stacks. The model round-trips through an XML file laid out by package under a base
 * directory.
 */
package com.cydevia.processaudit.cobertura.stackmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassModelTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a stack from newline-separated frame lines, where the first line names the class;
	 * other tests reuse this helper.
	 */
	public static Stack stack( String text) throws Exception
	{
		Stack res = new Stack();
		res.processItems( text);

		return res;
	}

	/**
	 * Looks a method up by the ID the model derives from its name and line.
	 */
	protected static ClassMethod method( ClassModel model, String methodName, int line)
	{
		return ( ClassMethod)model.getMethods().get( model.getMethodID( methodName, line));
	}

	@Test
	public void recordsEachDistinctStackPerMethod() throws Exception
	{
		ClassModel model = new ClassModel();
		model.createStructure( "com.acme.shop", "Cart");

		model.processStack( stack( "com.acme.shop.Cart.add(Cart.java:42)\ncom.acme.shop.Checkout.run(Checkout.java:10)"));
		// The same stack twice still gives one method with one stack.
		model.processStack( stack( "com.acme.shop.Cart.add(Cart.java:42)\ncom.acme.shop.Checkout.run(Checkout.java:10)"));
		assertEquals( 1, model.getMethods().size());
		assertEquals( 1, method( model, "add", 42).getStacks().size());

		// The same method and line with a different caller adds a second stack.
		model.processStack( stack( "com.acme.shop.Cart.add(Cart.java:42)\ncom.acme.web.Api.post(Api.java:77)"));
		assertEquals( 2, method( model, "add", 42).getStacks().size());

		model.processStack( stack( "com.acme.shop.Cart.add(Cart.java:44)\ncom.acme.web.Api.post(Api.java:77)"));
		assertEquals( 2, model.getMethods().size());
		assertEquals( 1, method( model, "add", 44).getStacks().size());
	}

	@Test
	public void writesAndReadsClassRecord() throws Exception
	{
		String dir = folder.getRoot().getAbsolutePath();
		ClassModel model = new ClassModel();
		model.createStructure( "com.acme.shop", "Cart");
		model.processStack( stack( "com.acme.shop.Cart.add(Cart.java:42)\njava.lang.Thread.run(Native Method)"));
		// Native frames give line -1, which must also survive saving and loading.
		model.processStack( stack( "com.acme.shop.Cart.size(Native Method)"));
		model.serialize( dir);

		assertTrue( new File( dir, "com/acme/shop/Cart.xml").isFile());

		ClassModel loaded = ClassModel.loadModel( dir, "com.acme.shop", "Cart");
		assertEquals( model.getMethods().keySet(), loaded.getMethods().keySet());
		assertEquals( method( model, "add", 42).getStacks(), method( loaded, "add", 42).getStacks());
		assertEquals( method( model, "size", -1).getStacks(), method( loaded, "size", -1).getStacks());

		String otherDir = folder.newFolder().getAbsolutePath();
		loaded.serialize( otherDir);
		// A model that was reloaded and left unchanged is expected to write nothing to a new
		// directory.
		assertFalse( new File( otherDir, "com").exists());
	}

	@Test
	public void loadsNothingOrFailsOnBadFile() throws Exception
	{
		String dir = folder.getRoot().getAbsolutePath();
		// A class with no file yields null, not an exception.
		assertNull( ClassModel.loadModel( dir, "com.acme.shop", "Cart"));

		FileWriter writer = new FileWriter( new File( dir, "Bad.xml"));
		writer.write( "not xml");
		writer.close();

		try
		{
			// A null package places the file directly in the base directory; unparsable content
			// fails with a message starting with ClassFile.
			ClassModel.loadModel( dir, null, "Bad");
			fail( "no exception");
		}
		catch ( Exception e)
		{
			assertTrue( e.getMessage(), e.getMessage().startsWith( "ClassFile"));
		}
	}
}
