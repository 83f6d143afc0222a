/*
 * Collects the call stacks recorded for one class, grouped by method, and saves them as one XML
 * file per class at package path/class.xml under the destination directory. processStack files
 * each stack under the method named by its first item and marks the model changed only when
 * something new is added. serialize writes the file only in that case. loadModel rebuilds a model
 * from that file, or returns null when no file exists, so the caller can fall back to
 * createStructure.
 */
package com.cydevia.processaudit.cobertura.stackmodel;

import com.cydevia.processaudit.cobertura.util.XMLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassModel
{
	protected static final String TAG_CLASS_STACK = "class-stack";

	protected static final String TAG_CLASS = "class";

	protected static final String TAG_PACKAGE = "package";

	protected static final String TAG_METHOD = "method";

	protected static final String TAG_ITEM = "item";

	protected String packageName;

	protected String className;

	protected Map methods = new HashMap();

	/**
	 * Set by processStack when a method or stack is added. A freshly loaded model starts false, so
	 * serialize leaves its file untouched until new data arrives.
	 */
	protected boolean isChanged;

	public ClassModel()
	{
	}

	protected void load( File classFile) throws Exception
	{
		try
		{
			Document doc = XMLUtil.parseDocument( classFile);

			Element root = XMLUtil.getContainedElement( doc, TAG_CLASS_STACK);

			Element elPack = XMLUtil.getContainedElement( root, TAG_PACKAGE);
			packageName = XMLUtil.getContainedText( elPack);

			Element elClass = XMLUtil.getContainedElement( root, TAG_CLASS);
			className = XMLUtil.getContainedText( elClass);
	
			Iterator methodIter = XMLUtil.getContainedElements( root, TAG_METHOD).iterator();
	
			while ( methodIter.hasNext())
			{
				Element elMethod = ( Element)methodIter.next();
	
				ClassMethod method = ClassMethod.loadMethod( elMethod);
				methods.put( getMethodID( method.getName(), method.getLine()), method);
			}
		}
		catch ( Exception e)
		{
			// Wraps any parse failure with the file path so the failing class can be found.
			throw new Exception( "ClassFile " + classFile.getAbsolutePath(), e);
		}
	}

	public static ClassModel loadModel( String destinationDir, String packageName, String className) throws Exception
	{
		ClassModel res = null;

		System.out.println( "Loading class model. Destination dir: " + destinationDir + ", package name: " + packageName + ", class name: " + className);

		File classFile = new File( destinationDir, getPath( packageName, className));

		if ( classFile.exists())
		{
			res = new ClassModel();
			res.load( classFile);
		}

		return res;
	}

	public void createStructure( String packageName, String className)
	{
		this.packageName = packageName;
		this.className = className;
	}

	/**
	 * For package com.x and class Foo this gives com/x/Foo.xml with the platform separator; a null
	 * package gives Foo.xml.
	 */
	protected static String getPath( String packName, String className)
	{
		String res = null;

		if ( packName != null)
		{
			String packPath = packName.replace( '.', File.separatorChar);
			res = packPath + File.separatorChar + className + ".xml";
		}
		else
		{
			res = className + ".xml";
		}

		return res;
	}

	/**
	 * Creates the package directories before the writer needs them.
	 */
	protected File getFile( String destinationDir, String packName, String className)
	{
		String packPath = packName.replaceAll( "\\.", "/");
		File xmlDir = new File( destinationDir, packPath);
		File xmlFile = new File( xmlDir, className + ".xml");

		if ( !xmlDir.exists())
		{
			xmlDir.mkdirs();
		}

		return xmlFile;
	}

	public synchronized void processStack( Stack stack)
	{
		Item classItem = stack.getClassItem();

		// A frame at another line in the same method gets its own entry, because the key includes
		// the line.
		String methodID = getMethodID( classItem.getMethod(), classItem.getLine());

		ClassMethod method = ( ClassMethod) methods.get( methodID);

		if ( method == null)
		{
			method = new ClassMethod();
			method.init( stack);
			method.appendStack( stack);

			methods.put( methodID, method);
			isChanged = true;
		}
		else
		{
			// Duplicate stacks, compared item by item, are ignored so each distinct path is stored
			// once.
			if ( !method.isAlreadyContainsStack( stack))
			{
				method.appendStack( stack);
				isChanged = true;
			}
		}
	}

	 public String getMethodID( String methodName, int line)
	 {
		 String res = methodName + ":" + line;
		 return res;
	 }

	 public Map getMethods()
	 {
		 return methods;
	 }

	 public void serialize( String destinationDir) 
	 {
		 if ( isChanged)
		 { 
			 try
			 {
				 Document doc = XMLUtil.createDocument();

				Element root = doc.createElement( TAG_CLASS_STACK);
				doc.appendChild( root);

				Element elPack = XMLUtil.createChildElement( root, TAG_PACKAGE);	
				elPack.appendChild( doc.createTextNode( packageName));

				Element elClass = XMLUtil.createChildElement( root, TAG_CLASS);	
				elClass.appendChild( doc.createTextNode( className));

				Iterator iter = methods.values().iterator();
				while( iter.hasNext())
				{
					ClassMethod method = ( ClassMethod)iter.next();

					Element elMethod = XMLUtil.createChildElement( root, TAG_METHOD);
					method.serialize( doc, elMethod);
				}

				File file = getFile( destinationDir, packageName, className);
				XMLUtil.writeDocument( doc, file);
			 }
			 catch ( Exception e)
			 {
				 System.err.println( "Cobertura: Error serializing stack file. Package: " + packageName + ", class name " + className);
				e.printStackTrace();
			}
		 }
	 }

	 public String toString()
	 {
		 String res = "Package " + packageName + ", class " + className;
		 return res;
	 }
}
