/*
 * Maps path-based file and folder operations onto the base class's entry calls. Each public method
 * splits the remote path into a folder part and a final name with PathParser, validates the folder
 * part, and then creates, removes or moves the named entry. deleteTree and emptyFolder run the
 * base class's paging loop. deleteTree sets the shared base path, pattern and deleting state for
 * that loop and resets them in a finally block.
 */
package MelnoRa;

class RemoteFileSystem extends FileSystemBase
{
	private ConnectionConfig connection;

	public RemoteFileSystem(Object o, Object o2, ConnectionConfig connectionConfig)
	{
		super(o, o2);
		connection = connectionConfig;
	}

	/**
	 * Any DataFormatException from getItem is treated as a missing item; other exceptions
	 * propagate to the caller.
	 */
	private boolean exists(String string)
	{
		try
		{
			getItem(string);
			return true;
		}
		catch (DataFormatException e)
		{
			return false;
		}
	}
	/**
	 * An empty folder part is rejected with error 604 before checkPath sees it.
	 */
	private void validatePath(PathBuilder pathBuilder)
	{
		if (pathBuilder.size()==0)
			throw new DataFormatException(604, "RemotePath must be specified.");

		checkPath(pathBuilder.build()); // validate folder path
	}
	
	
	public void deleteFile(String remotePath)
	{
		PathBuilder path=new PathBuilder(); 
		PathBuilder name=new PathBuilder();
		
		PathParser.split(remotePath,path,name,true);
		validatePath(path);
		removeEntry(name.build());		
	}

	public void deleteFolder(String remotePath)
	{
		PathBuilder path=new PathBuilder(); 
		PathBuilder name=new PathBuilder();
		
		PathParser.split(remotePath,path,name,true);
		validatePath(path);
		removeFolderEntry(name.build());
	}

	public void deleteTree(String remotePath, boolean allLevels)
	{
		PathBuilder path=new PathBuilder(); 
		PathBuilder name=new PathBuilder();
		
		PathParser.split(remotePath,path,name,true);
		// With no folder part, the whole root is deleted in one call, and paging is skipped.
		if (path.size()==0)
		{
			deleteRoot();
		}
		else
		{
			checkPath(path.build());
			// Unless allLevels is set, the listing base path is "/"; the finally block restores it
			// to empty.
			if (!allLevels)
				setBasePath("/");

			if (name.size()>0)
			{
				// A trailing slash is appended so the pattern uses the same folder form of the
				// name that createFolder and emptyFolder build.
				if (!name.endsWith("/"))
					name.append("/");

				setPattern(name.build());
				setDeleting(true);
			}
			
			try
			{
				// keep paging while items remain
				do 
				{
					// The do-while loads at least one page even when nothing is pending.
					loadNextPage();
				}
				while (countItems(pendingCount())>0);
			}
			finally
			{
				// These resets run even when paging fails, so the listing state never carries into
				// the next call.
				setBasePath("");
				setPattern("");
				setPrefix("");
				setDeleting(false);				
			}
		}		
	}

	public void createFolder(String remotePath)
	{
		PathBuilder path=new PathBuilder(); 
		PathBuilder name=new PathBuilder();
		
		PathParser.split(remotePath,path,name,true);
		validatePath(path);
		if (name.size()==0)
			createRootFolder();
		else
		{
			if (!name.endsWith("/"))
				name.append("/");

			createEntry(name.build());			
		}
	}
	
	public void emptyFolder(String remotePath)
	{
		PathBuilder path=new PathBuilder(); 
		PathBuilder name=new PathBuilder();
		
		PathParser.split(remotePath,path,name,true);
		validatePath(path);
		if (name.size()==0)
		{
			do
			{
				loadNextPage();
				// Every item on the current page is removed before the next page is loaded.
				for (int i=0;i<getItems().size();i++)
					removeEntry(((RemoteItem)getItems().get(i)).getPath());
			}
			while (countItems(pendingCount())>0);
			
			// finishListing runs only after the paging loop ends.
			finishListing();
		}
		else
		{
			if (!name.endsWith("/"))
				name.append("/");
			removeEntry(name.build());
		}
	}

	public void renameFile(String oldPath, String newPath)
	{
		throw new DataFormatException(601, "RenameFile is not supported for Linode.");
	}

	public void createFile(String remotePath, boolean overwrite)
	{
		PathBuilder path=new PathBuilder(); 
		PathBuilder name=new PathBuilder();
		
		PathParser.split(remotePath,path,name,true);
		validatePath(path);
		// With overwrite false, an existing name raises error 608; with overwrite true,
		// createEntry is called without checking.
		if (!overwrite && exists(name.build()))
			throw new DataFormatException(608, "Item with the same name already exists.");
		
		createEntry(name.build());
	}


	public void moveFile(String oldPath, String newPath)
	{
		PathBuilder sPath=new PathBuilder(); 
		PathBuilder sName=new PathBuilder();
		PathBuilder tPath=new PathBuilder(); 
		PathBuilder tName=new PathBuilder();
		
		PathParser.split(oldPath,sPath,sName,true);
		PathParser.split(newPath,tPath,tName,true);
		
		// The target folder is validated before the source folder, so a bad target fails first.
		validatePath(tPath);
		validatePath(sPath);

		move(sName.build(), tPath.build(), tName.build());
	}
}
