/*
 * Keeps the stack models of recently used classes in memory and writes the others to XML files
 * under target/cobertura-stack, below the directory named by the basedir system property.
 * getClassModel looks a class up in memory first, then on disk, then creates an empty model, and
 * caches the result. When the map grows past its item count, the least recently accessed model is
 * written out and dropped. serializeCache writes whatever models are still held. An init method
 * must run before getInstance returns a non-null cache.
 */
package com.cydevia.processaudit.cobertura.action;

import com.cydevia.processaudit.cobertura.stackmodel.ClassModel;
import com.cydevia.processaudit.cobertura.util.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClassesCache
{
	public static final String PROPERTY_STACK_STORAGE_DIR = "basedir";

	protected static final int DEFAULT_ITEMS_COUNT = 20;

	protected static final float LOAD_FACTOR = 0.75f;

	/**
	 * Singleton instance that stays null until init is called; later init calls keep the first
	 * item count.
	 */
	protected static ClassesCache cache = null;

	protected String destinationDir;

	protected int itemCount;

	protected static final String STACK_DIR = "target/cobertura-stack";

	protected Map memoryStorage;

	protected ClassesCache( int itemCount)
	{
		this.itemCount = itemCount;
		initStorage();

		// If basedir is unset, the null parent makes File resolve STACK_DIR against the working
		// directory.
		String basedir = System.getProperty( PROPERTY_STACK_STORAGE_DIR);

		File file = new File( basedir, STACK_DIR);

		if ( file.exists())
		{
			FileUtil.deleteDir( file);
		}
		else
		{
			file.mkdirs();
		}

		this.destinationDir = file.getAbsolutePath();
	}

	protected void initStorage()
	{
		// The true flag orders entries by access, so each get moves a model to the young end.
		// removeEldestEntry runs after every put, and once size exceeds itemCount the least
		// recently used model is serialized before the map drops it; with the default of 20, this
		// happens on the 21st class.
		memoryStorage = Collections.synchronizedMap( new LinkedHashMap( itemCount, LOAD_FACTOR , true)
		{
			private static final long serialVersionUID = -352270519705668146L;

			protected boolean removeEldestEntry( Map.Entry eldest)
			{
				boolean isEldest = size() > itemCount;

				if ( isEldest)
				{
					ClassModel model = ( ClassModel)eldest.getValue();
					model.serialize( destinationDir);
				}

				return isEldest;
			}
		});
	}

	public static synchronized void init()
	{
		if ( cache == null)
		{
			cache = new ClassesCache( DEFAULT_ITEMS_COUNT);
		}
	}

	public static synchronized void init( int cacheItemCount)
	{
		if ( cache == null)
		{
			cache = new ClassesCache( cacheItemCount);
		}
	}

	public static ClassesCache getInstance()
	{
		return cache;
	}

	public void serializeCache()
	{
		// Iterating a view of a synchronized map needs a manual lock on the map, or concurrent
		// puts could break the iteration.
		synchronized( memoryStorage)
		{
			Iterator iter = memoryStorage.values().iterator();
			while ( iter.hasNext())
			{
				ClassModel model = ( ClassModel)iter.next();
				model.serialize( destinationDir);
			}
		}

		System.out.println( "Cobertura tests end time : " + new Date());
	}

	public synchronized ClassModel getClassModel ( String packageName, String className) throws Exception
	{
		ClassModel model = null;
		String classID = getClassID( packageName, className);

		model = ( ClassModel)memoryStorage.get( classID);

		if ( model == null)
		{
			model = getFileSystemModel ( packageName, className);

			if ( model == null)
			{
				model = createNewModel ( packageName, className);
			}

			memoryStorage.put( classID, model);
		}

		return model;
	}

	protected ClassModel createNewModel  (String packageName, String className)
	{
		ClassModel res = new ClassModel();
		res.createStructure( packageName, className);

		return res;
	}

	protected ClassModel getFileSystemModel ( String packageName, String className) throws Exception
	{
		return ClassModel.loadModel( destinationDir, packageName, className);
	}

	protected String getClassID( String packageName, String className)
	{
		String res = packageName + "." + className;
		return res;
	}
}
