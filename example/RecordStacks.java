/*
 * Records stack traces, one per file named on the command line, into per-class models held by a
 * shared cache. It prints each trace's class source path, then saves the cache once all files are
 * done.
 */
import com.cydevia.processaudit.cobertura.action.ClassesCache;
import com.cydevia.processaudit.cobertura.stackmodel.ClassModel;
import com.cydevia.processaudit.cobertura.stackmodel.Item;
import com.cydevia.processaudit.cobertura.stackmodel.Stack;

import java.io.File;
import java.nio.file.Files;

public class RecordStacks
{
	public static void main( String[] args) throws Exception
	{
		ClassesCache.init();

		for ( int i = 0; i < args.length; i++)
		{
			String text = new String( Files.readAllBytes( new File( args[ i]).toPath()), "UTF-8");

			Stack stack = new Stack();
			stack.processItems( text);

			// The first frame picks the class whose model receives the whole stack.
			Item classItem = stack.getClassItem();
			ClassModel model = ClassesCache.getInstance().getClassModel( classItem.getPackage(), classItem.getClassName());
			model.processStack( stack);

			System.out.println( classItem.getClassPath());
		}

		ClassesCache.getInstance().serializeCache();
	}
}
