/*
 * Tests the class model cache. With a capacity of one, fetching a second class spills the first to
 * an XML file under the storage directory, and a later fetch loads it back intact. When two
 * threads fetch one class at once, both must get the same model.
 */
package com.cydevia.processaudit.cobertura.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydevia.processaudit.cobertura.stackmodel.ClassMethod;
import com.cydevia.processaudit.cobertura.stackmodel.ClassModel;
import com.cydevia.processaudit.cobertura.stackmodel.ClassModelTest;
import com.cydevia.processaudit.cobertura.stackmodel.Stack;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassesCacheTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void spillsEldestClassToDiskAndLoadsItBack() throws Exception
	{
		File stackDir = new File( folder.getRoot(), "target/cobertura-stack");
		// A leftover file that init is expected to clear from the storage directory.
		File stale = new File( stackDir, "old.xml");
		stackDir.mkdirs();
		stale.createNewFile();
		// Model files land under target/cobertura-stack inside the directory named by this
		// property.
		System.setProperty( ClassesCache.PROPERTY_STACK_STORAGE_DIR, folder.getRoot().getAbsolutePath());

		ClassesCache.init( 1);
		ClassesCache cache = ClassesCache.getInstance();
		assertFalse( stale.exists());

		Stack stackA = ClassModelTest.stack( "com.acme.shop.Cart.add(Cart.java:42)\ncom.acme.shop.Checkout.run(Checkout.java:10)");
		cache.getClassModel( "com.acme.shop", "Cart").processStack( stackA);
		// With capacity 1, fetching Price evicts Cart, which must be written to disk first.
		ClassModel modelB = cache.getClassModel( "com.acme.shop", "Price");
		assertTrue( new File( stackDir, "com/acme/shop/Cart.xml").isFile());

		modelB.processStack( ClassModelTest.stack( "com.acme.shop.Price.total(Price.java:8)"));
		// Price is still in memory, so it reaches disk only through serializeCache.
		cache.serializeCache();
		assertTrue( new File( stackDir, "com/acme/shop/Price.xml").isFile());

		// Cart comes back from its file, and its single stack must survive the round trip.
		ClassModel modelA = cache.getClassModel( "com.acme.shop", "Cart");
		ClassMethod method = ( ClassMethod)modelA.getMethods().get( modelA.getMethodID( "add", 42));
		assertEquals( 1, method.getStacks().size());
		assertEquals( stackA, method.getStacks().get( 0));
	}

	@Test
	public void givesConcurrentCallersOneModel() throws Exception
	{
		System.setProperty( ClassesCache.PROPERTY_STACK_STORAGE_DIR, folder.getRoot().getAbsolutePath());
		// The overridden disk lookup sleeps 300 ms so both threads are inside the load at the same
		// time, widening the race.
		final ClassesCache cache = new ClassesCache( 2)
		{
			protected ClassModel getFileSystemModel( String packageName, String className) throws Exception
			{
				Thread.sleep( 300);
				return super.getFileSystemModel( packageName, className);
			}
		};
		final ClassModel[] models = new ClassModel[ 2];
		Thread other = new Thread()
		{
			public void run()
			{
				// A failure here leaves models[1] null, so the assertSame below fails instead of
				// the error going unseen.
				try
				{
					models[ 1] = cache.getClassModel( "com.acme.shop", "Cart");
				}
				catch ( Exception e)
				{
				}
			}
		};
		other.start();
		models[ 0] = cache.getClassModel( "com.acme.shop", "Cart");
		other.join();

		assertSame( models[ 0], models[ 1]);
	}
}
