package MelnoRa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

class PagedResultReader extends PagedResultSet
{
	protected Object lock = new Object();
	protected int poolSize;
	private PageSlot[] pages;
	protected LinkedList<String> inFlight;
	private boolean closing;
	private boolean closed = false;
	private AtomicInteger index;
	private AtomicInteger count;
	private Semaphore workerSlots = null;
	private String prevId = null;
	private int timeout;
	private Thread fetchThread = null;

	public PagedResultReader(Session session, ConnectionSettings connection, ConfigContext request, Hashtable parameters, ResultCallback callback, Cache owner,
			Object pageSource, int progressIndex) throws ActionException
	{
		super(session, connection, request, parameters, callback, owner, pageSource, progressIndex);
		index = new AtomicInteger(0);
		count = new AtomicInteger(0);
		if (QueryLogger.isSequential((SettingsProvider) connection))
		{
			poolSize = 1;
		}
		else
		{
			poolSize = connection.getInt("MaxThreads", 5);
		}
		pages = new PageSlot[poolSize];

		int seconds = this.connectionSettings.getTimeout();
		timeout = seconds > 0 ? seconds : 30;

		inFlight = new LinkedList<String>();
		workerSlots = new Semaphore(poolSize, true);
		for (int i = 0; i < poolSize; i++)
		{
			pages[i] = new PageSlot(this);
			pages[i].index = i;
		}

		if (fetchThread == null)
		{
			fetchThread = new PrefetchThread();
			fetchThread.setDaemon(true);
			fetchThread.start();
		}
	}

	@Override
	protected List<PropertyField> fetchRows() throws Exception
	{
		int indexInPages = this.index.get() % pages.length;
		PageSlot page = pages[indexInPages];
		synchronized (page)
		{
			if (page.state == 0)
			{
				workerSlots.acquire(1);
				page.nextToken = null;
				page.startTime = System.currentTimeMillis();
				QueryHandle query = session.startQuery(request, source, cache, parameters, page);
				page.cursor = new ResultHandler(connectionSettings, query);
				page.cursor.start();
				page.query = query;
				page.state = 1;
			}
			else if (page.state == 2)
			{
				// wait up to the timeout for the slot to be refilled
				long timeEnd = timeout * 1000 + System.currentTimeMillis();
				while (page.state == 2 && System.currentTimeMillis() < timeEnd)
				{
					SyncUtil.waitOn(page, 20);
				}
				if (page.state == 2)
				{
					return null;
				}
			}

			List<PropertyField> result = null;
			try
			{
				page.rows = collectRows(page.cursor);
				result = page.rows;
				loadTokens();
			}
			catch (ActionException ex)
			{
				if (StringUtil.isCausedBy(ex, NotFoundException.class) && !connectionSettings.getBoolean("ThrowsKeyNotFound", false))
				{
					page.state = 2;
					error = ex;
					result = new ArrayList<PropertyField>();
				}
				else
				{
					throw ex;
				}
			}
			finally
			{
				if (!StringUtil.isEmpty(page.currentToken))
				{
					removeToken(page.currentToken);
				}
				{
					page.state = 2;
					workerSlots.release(1);
				}
			}

			int count = page.rows == null ? 0 : page.rows.size();
			if (StringUtil.isEmpty(page.nextToken) && lastFetchTime > 0)
			{
				logPageStats(page);
			}
			else
			{
				pageIndex += count;
				logPageStats(page);
			}
			page.rows = null;

			return result;
		}
	}

	@Override
	public String getNextPageToken() throws Exception
	{
		int indexInPages = this.index.get() % pages.length;
		PageSlot page = pages[indexInPages];
		return page.nextToken;
	}

	@Override
	public boolean hasMorePages() throws Exception
	{
		synchronized (lock)
		{
			if (queue.isEmpty() && inFlight.isEmpty())
			{
				return false;
			}
		}
		boolean result = false;
		int indexInPages = this.index.incrementAndGet() % pages.length;
		PageSlot page = pages[indexInPages];
		while (page.state != 1 && !closing)
		{
			synchronized (page)
			{
				SyncUtil.waitOn(page, 20);
			}
		}
		if (page.state != 1)
		{
			return false;
		}
		result = true;
		rows = null;
		return result;
	}

	@Override
	public void reset() throws Exception
	{
		if (closed)
		{
			return;
		}
		closing = true;
		synchronized (lock)
		{
			{
				try
				{
					for (int i = 0; i < pages.length; i++)
					{
						if (pages[i].state == 1)
						{
							try
							{
								pages[i].query.cancel();
							}
							catch (Exception e)
							{
							}
						}
					}
					IteratorRegistry.release(connectionSettings, cache.getId());
					closeStateStore();
					super.reset();
				}
				finally
				{
					closed = true;
				}
			}
		}
	}

	@Override
	public void setQuery(String nextToken)
	{
		if (closing) return;
		if (StringUtil.isEmpty(nextToken)) return;
		if (!StringUtil.isEmpty(prevId) && prevId.equals(nextToken)) return;
		enqueueToken(nextToken);
		prevId = nextToken;
	}

	private void closeStateStore() throws ActionException
	{
		List<String> tokenList = null;
		for (int i = 0; i < pages.length; i++)
		{
			if (pages[i].state == 1)
			{
				if (tokenList == null) tokenList = new ArrayList<String>();
				tokenList.add(pages[i].currentToken);
			}
		}
		// Close the resultset and the statestore
		Hashtable parms = new Hashtable();
		if (tokenList != null) parms.put("pagetoken", tokenList);
		ArrayList iteratorIds = IteratorRegistry.getIteratorIds(connectionSettings);
		if (iteratorIds != null)
		{
			parms.put("iteratorid", iteratorIds);
		}
		OperationCall call = new OperationCall(null, cache, null, 0, "sys_resultset_close.rsd", -1, CallType.CALL_OPERATION, parms);
		OperationEngine engine = session.getEngine();
		OperationDefinition def = engine.findDefinition((String) call.getScriptName());
		if (def != null)
		{
			ConfigContext service = engine.createRequest(call, null);
			service.setAttribute("statestore", request.getAttribute("statestore"));
			engine.execute(service, def);
		}
	}

	protected void enqueueToken(String nextToken)
	{
		synchronized (lock)
		{
			queue.add(nextToken);
			SyncUtil.signal(lock);
		}
	}

	protected void enqueueTokens(String[] nextTokens)
	{
		synchronized (lock)
		{
			for (String nextToken : nextTokens)
			{
				queue.add(nextToken);
			}
			SyncUtil.signal(lock);
		}
	}

	protected void loadTokens() throws ActionException
	{
		if (request.getAttribute("statestore") != null)
		{
			StringCollector strings = (StringCollector) ((StateStore) request.getAttribute("statestore"))
					.get("tokenlist");
			if (strings != null)
			{
				enqueueTokens(strings.drain());
			}
		}
	}

	protected void onRow(PageSlot page, PropertyField row) throws ActionException
	{
		if (ResultModes.isDisabled(pageSize) || ResultModes.isManual(pageSize))
		{
			return;
		}

		String nextToken = row.getValue("rows@next", false);
		if (!StringUtil.isEmpty(nextToken) && !closing)
		{
			if (!StringUtil.isEmpty(prevId) && prevId.equals(nextToken)) return;
			if (page.nextToken != null && page.nextToken.equals(nextToken)) return;
			page.nextToken = nextToken;
			prevId = nextToken;
			enqueueToken(nextToken);
		}
	}

	private void removeToken(String token)
	{
		synchronized (lock)
		{
			inFlight.remove(token);
		}
	}

	private String nextToken()
	{
		String token = null;
		synchronized (lock)
		{
			if (queue.size() > 0)
			{
				token = queue.removeFirst();
				inFlight.add(token);
			}
		}
		return token;
	}

	private void fetchNextPage(String token) throws ActionException
	{
		if (StringUtil.isEmpty(token)) return;
		try
		{
			synchronized (pages)
			{
				int iCount = count.incrementAndGet();
				int indexInPages = iCount % pages.length;
				PageSlot page = pages[indexInPages];
				workerSlots.acquire(1);
				while (page.state == 1)
				{
					synchronized (page)
					{
						SyncUtil.waitOn(page, 20);
					}
				}
				synchronized (page)
				{
					startTime = System.currentTimeMillis();
					Hashtable parms = copyTable(parameters);
					parms.put("rows@next", token);
					page.nextToken = null;
					page.currentToken = token;
					page.startTime = System.currentTimeMillis();
					QueryHandle query = session.startQuery(request, source, cache, parms, page);
					page.cursor = new ResultHandler(connectionSettings, query);
					page.cursor.start();
					page.query = query;
					page.state = 1;
				}
			}
		}
		catch (Exception e)
		{
			logError(e);
			throw new ActionException("", StringUtil.errorMessage(e), e);
		}
	}

	private void logError(Exception e)
	{
		connectionSettings.logError(e, 0);
	}

	private void logPageStats(PageSlot page)
	{
		int count = page.rows == null ? 0 : page.rows.size();

		StringBuilder nextPage = new StringBuilder();
		nextPage.append(StringUtil.format("Page successful: {0} results ({1} ms)", count, (page.endTime - page.startTime)));
		if (page.nextToken != null)
		{
			nextPage.append(" ").append(StringUtil.format("NextPage: [{0}]", StringUtil.abbreviate(page.nextToken)));
		}

		connectionSettings.log(2, LogCategory.PAGE, nextPage.toString());
	}

	class PageSlot implements RowListener, EventListener
	{

		private PagedResultReader owner;

		public int state = 0;
		public QueryHandle query = null;
		public ResultHandler cursor = null;
		public List<PropertyField> rows = new ArrayList<PropertyField>();
		public String nextToken = null;
		public String currentToken = null;
		public int index = 0;
		public long startTime = 0;
		public long endTime = 0;

		public PageSlot(PagedResultReader owner)
		{
			this.owner = owner;
		}

		@Override
		public void onRow(RowEvent event, PropertyField row) throws ActionException
		{
			owner.onRow(this, row);
		}

		@Override
		public void onEvent(int event)
		{
			if (event == 3)
				this.endTime = System.currentTimeMillis();
		}
	}

	class PrefetchThread extends Thread
	{
		@Override
		public void run()
		{
			while (true)
			{
				try
				{
					synchronized (lock)
					{
						while (!closing && queue.isEmpty())
						{
							SyncUtil.waitOn(lock, 200);
						}
					}
					if (closing) break;
					fetchNextPage(nextToken());
				}
				catch (Exception e)
				{
					closing = true;
					logError(e);
				}
			}
		}
	}
}
