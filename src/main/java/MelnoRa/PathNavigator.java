package MelnoRa;

/**
 * Resolves slash separated paths to item ids and caches the resolved paths.
 */
class PathNavigator extends AbstractNavigator
{
	private ConnectionConfig listener;
	// item ids, kept at the same index as their path in "paths"
	private StringList values = new StringList();
	private StringList paths = new StringList();
	public boolean resolving = false;

	/**
	 * Creates the navigator using a listener object for event notification.
	 *
	 * @param connection
	 *            connection
	 * @param caller
	 *            caller
	 * @param listener
	 *            event listener
	 */
	public PathNavigator(Object connection, Object caller, ConnectionConfig listener)
	{
		super(connection, caller);
		this.listener = listener;
		resolving = false;
	}

	@Override
	protected void dispatch(PathEvent evt)
	{
		if (listener != null)
		{
			listener.handleEvent(evt);
		}
	}

	private void rebuildRoot()
	{
		values.clear();
		paths.clear();
		FileEntry rootEntry = new FileEntry();
		fetchItem("root", "id", rootEntry);
		values.add(rootEntry.getId());
		paths.add("/");

	}

	private void addPath(String path, String value)
	{
		if (paths.indexOf(path) < 0)
		{
			paths.add(path);
			values.add(value);
		}
	}

	private void removePath(String path, boolean recurse)
	{
		if (recurse)
		{
			PathList p = new PathList();
			for (int i = 0; i < paths.size(); i++)
			{
			    p.set(paths.get(i));
				if (p.startsWith(path))
				{
					paths.removeAt(i);
					values.removeAt(i);
					i--;
				}
			}
		}
		else
		{
			int index = paths.indexOf(path);
			if (index > -1)
			{
				paths.removeAt(index);
				values.removeAt(index);
			}
		}
	}

	private void resolveInto(String path, PathList result)
	{
		if (lengthOf(path) == 0)
		{
			path = "/";
		}

		int index = paths.indexOf(path);
		if (index > -1)
		{
			result.set(values.get(index));
		}
	}

	private void resolve(String path, PathList result, boolean reset)
	{
		if ((reset) || (paths.size() == 0))
		{
			try
			{
				rebuildRoot();
			}
			finally
			{
				{}
			}
		}

		resolveInto(path, result);
		if (result.length() == 0)
		{
			PathList parentpath = new PathList();
			PathList rel = new PathList();
			PathList newpath = new PathList();

			// resolve the parent first, then list its children to find the item
			PathParser.split(path, parentpath, rel, false);
			resolve(parentpath.value(), result, false);
			if (result.length() > 0)
			{
				PathList q = new PathList();
				boolean found = false;
				getQueryParameters().clear();

				q.append('\'');
				q.append(result.value());
				q.append("' in parents");
				setQueryParameter("q", q.value());

				do
				{
					try
					{
						fetchNextPage();
					}
					finally
					{
						{}
					}


					for (int i = 0; i < getItems().size(); i++)
					{
						FileEntry f = (FileEntry) getItems().get(i);
						newpath.set(parentpath.value());
						newpath.append('/');
						newpath.append(f.getName());
						addPath(newpath.value(), f.getId());
						if (newpath.isSame(path))
						{
							result.set(f.getId());
							found = true;
							break;
						}
					}
				}
				while (lengthOf(getNextPageToken()) > 0);

				if (!found)
				{
					result.clear();
					PathList sb = new PathList();
					sb.set("File not found: ");
					sb.append(path);
					throw new DataFormatException(604, sb.value());
				}
			}
		}
	}

	/**
	 * delete a single item (file or folder)
	 *
	 * @param path
	 *            path
	 */
	public void deleteItem(String path)
	{
		PathList result = new PathList();

		resolve(path, result, false);
		if (result.length() > 0)
		{
			deleteById(result.value());
			removePath(path, false);
		}
	}

	/**
	 * Apply an empty update to the item at the given path
	 *
	 * @param path
	 *            path
	 */
	public void removeEntry(String path)
	{
		PathList result = new PathList();
		resolve(path, result, false);
		if (result.length() > 0)
		{
			patchItem(result.value(), "");
		}
	}

	/**
	 * does a file exist
	 *
	 * @param path
	 *            path
	 * @return bool
	 */
	public boolean exists(String path)
	{
		PathList result = new PathList();

		try
		{
			resolve(path, result, false);
		}
		catch (DataFormatException ex)
		{
			{}
		}

		return result.length() > 0;
	}
	/**
	 * traverse a folder and all content; Resolved locations are available
	 * through listener.
	 *
	 *
	 * @param path
	 *            path
	 */
	public void traverse(String path)
	{
		PathList parent = new PathList();

		try
		{
			resolving = true;
			resolve(path, parent, false);
		}
		finally
		{
			resolving = false;
		}

		if (parent.length() > 0)
		{
			PathList q = new PathList();
			getQueryParameters().clear();

			q.append('\'');
			q.append(parent.value());
			q.append("' in parents");
			setQueryParameter("q", q.value());

			do
			{
				fetchNextPage();
			}
			while (lengthOf(getNextPageToken()) > 0);
		}
	}

	/**
	 * Create an item
	 *
	 *
	 * @param path
	 *            path of the parent folder
	 * @param fileIsFolder
	 *            name of the new item
	 */
	public void createItem(String path, String fileIsFolder)
	{
		PathList parent = new PathList();

		resolve(path, parent, false);
		if (parent.length() > 0)
		{
			FileEntry f = new FileEntry();
			PathList p = new PathList();

			fetchItem(createChild(fileIsFolder, parent.value()), "*", f);
			p.set(path);
			p.append('/');
			p.append(f.getName());

			addPath(p.value(), f.getId());
		}
	}
	/**
	 * delete a hierarchy (file or folder)
	 *
	 * @param path
	 *            path
	 */
	public void deleteRecursive(String path)
	{
		PathList result = new PathList();

		resolve(path, result, false);
		if (result.length() > 0)
		{
			deleteById(result.value());
			removePath(path, true);
		}
	}

	/**
	 * Rename the item
	 *
	 * @param path
	 *            path
	 * @param newname
	 *            new name
	 */
	public void renameItem(String path, String newname)
	{
		PathList list = new PathList();

		resolve(path, list, false);
		if (list.length() > 0)
		{
			FileEntry file = new FileEntry();
			PathList parentPath = new PathList();
			PathList relPath = new PathList();

			fetchItem(list.value(), "*", file);

			file.setName(newname);
			getItems().clear();
			getItems().add(file);
			updateItem(file.getId());
			removePath(path, false);
			PathParser.split(path, parentPath, relPath, false);
			parentPath.append('/');
			parentPath.append(file.getName());

			addPath(parentPath.value(), file.getId());
		}
	}
	/**
	 * Move an item from one folder to another
	 *
	 * @param sourcePath
	 *            source file
	 * @param destPath
	 *            target folder
	 */
	public void moveItem(String sourcePath, String destPath)
	{
		PathList list = new PathList();

		resolve(sourcePath, list, false);
		if (list.length() > 0)
		{
			FileEntry file = new FileEntry();
			FileEntry targetFolder = new FileEntry();
			PathList newPath = new PathList();

			getItems().clear();
			file.setId(list.value());
			getItems().add(file);
			String destFolder = moveItems(destPath, "");
			getItems().clear();
			fetchItem(destFolder, "*", targetFolder);

			newPath.set(sourcePath);
			newPath.append('/');
			newPath.append(targetFolder.getName());

			addPath(newPath.value(), targetFolder.getId());
		}
	}
	/**
	 * Duplicate a file or folder
	 *
	 * @param source
	 *            path to source
	 * @param dest
	 *            path new location
	 */
	public void copyItem(String source, String dest)
	{
		PathList srcItem = new PathList();
		PathList tempPath = new PathList();

		resolve(source, srcItem, false);
		if (srcItem.length() > 0)
		{
			PathList destParent = new PathList();
			PathList destName = new PathList();

			PathParser.split(dest, destParent, destName, false);
			destParent.format("/%s", new Object[]{destParent.value()});
			resolve(destParent.value(), tempPath, false);
			copyFile(srcItem.value(), destName.value(), tempPath.value());
		}
	}
}
