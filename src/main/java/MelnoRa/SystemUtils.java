/*
 * Static helpers that wrap JDK calls for time, array copies, thread waiting, host and address
 * lookup, map access, sockets, file moves, path joining and reader creation. The methods share no
 * state. The address helpers chain together: localHostAddress takes the local host name, resolves
 * it, and returns the first address of the requested family as text. Lookup failures surface as
 * DataFormatException, except in allAddresses, which swallows them.
 */
package MelnoRa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

class SystemUtils
{
	public static long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}

	public static void copyBytes(byte[] src, int srcOffset, byte[] dest, int destOffset, int length)
	{
		System.arraycopy(src, srcOffset, dest, destOffset, length);
	}

	public static Thread currentThread()
	{
		return Thread.currentThread();
	}

	public static void notifyAll(Object obj)
	{
		obj.notifyAll();
	}
	
	/**
	 * The caller must hold obj's monitor, as Object.wait requires. An interrupt ends the wait
	 * early, and the thread's interrupt flag is set again so callers can still see it.
	 */
	public static void waitFor(Object obj, int timeout)
	{
		try
		{
			obj.wait(timeout);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
	
	public static String localHostName() throws DataFormatException
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{			
			throw new DataFormatException(e);
		}
	}
	
	public static boolean isIpv6(InetAddress address)
	{		
		return (address instanceof Inet6Address);
	}
	
	/**
	 * Returns the first address, in the order getAllByName gives, that matches the requested
	 * family. Lookup errors are wrapped; having no match raises the error at the end, which lies
	 * outside the try and so is not wrapped again.
	 */
	public static InetAddress resolveAddress(String host, boolean ipV6) 
	{
		InetAddress result = null;
		
		try
		{
			InetAddress[] addresses = null;
			addresses = InetAddress.getAllByName(host);
			for (int i = 0; i < addresses.length; ++i)
			{
				if (ipV6 && isIpv6(addresses[i]))
				{
					return addresses[i];
				}
				if (!ipV6 && !isIpv6(addresses[i]))
				{
					return addresses[i];
				}
			}
		}
		catch (Exception e)
		{
			throw new DataFormatException(e);
		}
		
		throw new DataFormatException(0, "Could not detect an IPv" + (ipV6 ? "6" : "4") + " address for hostname \"" + host + "\".");
	}
	
	public static String resolveHostAddress(String host, boolean ipV6) throws DataFormatException
	{
		InetAddress result = resolveAddress(host, ipV6);
		return result.getHostAddress();
	}

	/**
	 * Each entry is in InetAddress.toString form: host name and literal address separated by a
	 * slash. A failed lookup gives a single empty string.
	 */
	public static String[] allAddresses(String host)
	{
		String[] result = {""};
		
		try
		{
			InetAddress[] addresses = null;
			addresses = InetAddress.getAllByName(host);
			if (addresses.length > 0)
			{
				result = new String[addresses.length];
			}
			for (int i = 0; i < addresses.length; ++i)
			{
				result[i] = addresses[i].toString(); 
			}
		}
		catch (Exception e)
		{
			result = new String[]{""};
		}
		return result;
	}
	
	public static String localHostAddress(boolean ipV6) throws DataFormatException
	{
		String localHostName = localHostName();
		String result = resolveHostAddress(localHostName, ipV6);
		return result;
	}
	
	public static String localIPv4Address()
	{
		return localHostAddress(false);
	}
	
	public static Object mapGet(Map map, Object key)
	{
		return map.get(key);
	}

	public static void mapPut(Map map, Object key, Object value)
	{
		map.put(key, value);
	}

	public static void mapRemove(Map map, Object key)
	{
		map.remove(key);
	}

	public static boolean mapContainsKey(Map map, Object key)
	{
		return map.containsKey(key);
	}

	/**
	 * A Hashtable is cloned first, so its keys are iterated from a snapshot and the map can change
	 * meanwhile; other maps are iterated live.
	 */
	public static ObjectIterator keyIterator(Map map)
	{
		if (map instanceof Hashtable)
		{
			map = (Map)((Hashtable)map).clone();
		}
		return wrapIterator(map.keySet());
	}

	public static ObjectIterator wrapIterator(Collection collection)
	{
		return new IteratorWrapper(collection.iterator());
	}

	public static int mapSize(Map map)
	{
		return map.size();
	}
	
	public static int serverPort(ServerSocket serverSocket)
	{
		if (serverSocket == null)
		{
			return 0;
		}
		return serverSocket.getLocalPort();
	}

	public static String serverHostAddress(ServerSocket serverSocket)
	{
		if (serverSocket == null)
		{
			return "";
		}
		// This is the local address the server socket is bound to.
		return ((ServerSocket)serverSocket).getInetAddress().getHostAddress();
	}
	
	public static boolean renameFile(File src, File target)
	{
		return renameFile(src.getAbsolutePath(), target.getAbsolutePath());
	}
	
	/**
	 * Tries a plain rename first, into target under the source's name when target is a directory.
	 * If that fails, it copies the file in 4096-byte chunks and deletes the source. The result is
	 * then whether the delete succeeded, so a written copy with an undeleted source still returns
	 * false.
	 */
	public static boolean renameFile(String src, String target)
	{
		boolean ok = true;
		File target2 = new File(target);
		File src2 = new File(src);
		if (target2.isDirectory())
		{
			ok = src2.renameTo(new File(target2, src2.getName()));
		}
		else
		{
			ok = src2.renameTo(target2);
		}
		if (!ok)
		{
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			
			try
			{
				
		       byte bufferArray[] = new byte[4096];
		       inStream = new FileInputStream(src2);
		       outStream = new FileOutputStream(target2.isDirectory() ? new File(target2, src2.getName()) : target2);
		       int count;
		       while ((count = inStream.read(bufferArray)) != -1)
		          outStream.write(bufferArray, 0, count);
		       // Close both files before deleting the source.
		       inStream.close();
		       outStream.close();
		       ok = src2.delete();
			}
			catch (Exception e)
			{
				ok = false;
			}
			finally
			{
				// Runs after the explicit closes as well; closing a file stream twice does no
				// harm, and close errors are ignored.
				if (inStream != null)
				{
					try
					{
						inStream.close();
					}
					catch (IOException e)
					{
					}
				}
				if (outStream != null)
				{
					try
					{
						outStream.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		return ok;
	}

	/**
	 * An empty or null part yields the other part, and a path2 starting with a slash or backslash
	 * is returned unchanged. Otherwise both parts are normalised to slashes and joined with one
	 * slash, then mapped to File.separator: for a\b and c the result is a\b\c where the separator
	 * is a backslash, and a/b/c where it is a slash.
	 */
	public static String joinPath(String path1, String path2)
	{
		String result = null;
		if ((path1 == null) || (path1.length() == 0))
		{
			result = path2;
		}
		else if ((path2 == null) || (path2.length() == 0))
		{
			result = path1;
		}
		else if (path2.startsWith("\\") || path2.startsWith("/"))
		{
			result = path2;
		}
		else
		{
			path1 = path1.replaceAll("\\\\", "/");
			path2 = path2.replaceAll("\\\\", "/");
			if (!path1.endsWith("/"))
			{
				path1 += "/";
			}
			result = path1 + path2;
			// The separator is escaped because a backslash in a replaceAll replacement string is
			// itself an escape character.
			result = result.replaceAll("/", File.separator.replaceAll("\\\\", "\\\\\\\\"));
		}
		return result;
	}

	/**
	 * For a connected socket, these helpers return the remote peer's address and port.
	 */
	public static String socketHostAddress(Socket socket)
	{
		if (socket == null)
		{
			return "";
		}		
		return socket.getInetAddress().getHostAddress();
	}
	
	public static int socketPort(Socket socket)
	{
		if (socket == null)
		{
			return 0;
		}
		return socket.getPort();
	}
	
	/**
	 * An unsupported charset name falls back to the platform default rather than failing.
	 */
	public static BufferedReader openReader(InputStream inStream, String charsetName)
	{
		InputStreamReader isr;
		try
		{
			isr = new InputStreamReader(inStream, charsetName);
		}
		catch (UnsupportedEncodingException e)
		{
			isr = new InputStreamReader(inStream);
		}
		return new BufferedReader(isr);
	}

	
}
