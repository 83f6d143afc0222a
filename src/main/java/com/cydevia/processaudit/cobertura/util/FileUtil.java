/*
 * Deletes a file or directory tree, children first, since a directory must be empty to delete.
 */
package com.cydevia.processaudit.cobertura.util;

import java.io.File;

public class FileUtil
{
	public static void deleteDir( File dir)
	{
		File[] files = dir.listFiles();

		if ( files != null)
		{
			for ( int i = 0; i < files.length; i++)
			{
				deleteDir( files[ i]);
			}
		}

		dir.delete();
	}
}
