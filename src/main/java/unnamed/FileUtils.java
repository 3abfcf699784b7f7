package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{

	private FileUtils()
	{
	}

	public static void deleteRecursively(String pathname)
	{
		deleteRecursively(new File(pathname));
	}

	public static void deleteRecursively(File file)
	{
		Asserts.checkNotNull(file);
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				if (child.isDirectory())
				{
					deleteRecursively(child);
				} else
				{
					child.delete();
				}
			}
		}
		file.delete();
	}

	public static String readText(File file)
	{
		String text = null;
		try
		{
			FileInputStream stream = new FileInputStream(file);
			try
			{
				FileChannel chan = stream.getChannel();
				MappedByteBuffer buf = chan.map(FileChannel.MapMode.READ_ONLY, 0, chan.size());
				text = Charset.defaultCharset().decode(buf).toString();
			} finally
			{
				stream.close();
			}
		} catch (IOException e)
		{
			Logger.log(16, FileUtils.class, "${260}", e.getCause(), e.getMessage()); //$NON-NLS-1$					
		}
		return text;
	}

	public static boolean fileExists(String pathname)
	{
		return pathname != null && new File(pathname).exists();
	}

	/**
	 * Returns list of files in given path. In case of inner directories, this function returns also files from them as a flat list.
	 * 
	 * @param path
	 *            path where to look for files.
	 * @return List of all files in given path including its subdirectories (if subdirectories == true)
	 */
	public static List<File> listFiles2(String path, boolean subdirectories)
	{
		List<File> fileList = new ArrayList<File>();
		File file = new File(path);

		File[] files = file.listFiles();
		if (files == null)
		{
			return fileList;
		}
		for (File f : files)
		{
			if (f.isDirectory() && subdirectories)
			{
				fileList.addAll(listFiles2(f.getAbsolutePath(), true));
			} else
			{
				fileList.add(f);
			}
		}

		return fileList;
	}

	public static long fileSize(String path)
	{
		File file = new File(path);
		return file.isDirectory() ? 0 : file.length();
	}
}
