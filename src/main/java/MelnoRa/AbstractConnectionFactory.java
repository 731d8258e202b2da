package MelnoRa;

import java.util.Vector;

/**
 * Base class holding a shared connection factory and providing methods to
 * create connections.
 */
public abstract class AbstractConnectionFactory
{
    public static String ec2InstanceId = null;

    public static boolean debugEnabled = false;

    public static boolean traceEnabled = false;

    public static final Object lock = new String("\0");
    
    /**
     * Represents a connection configuration
     */
    public ConfigContext connection = null;


    /**
     * Connection factory.
     */
    private static volatile ConnectionFactory factory = null;

    private Vector entries = null;

    private boolean closed = false;

    /**
     * Listener passed to created connections.
     */
    private ConnectionListener listener = null;

    private int timeout = 8;

    /**
     * Initialize factory.
     * 
     * @param applicationRoot
     *            the application root.
     * @param libFolder
     *            the destination folder in which the required files are
     *            located.
     * @param listener
     *            the listener passed to created connections.
     */
    private void initFactory(String applicationRoot, String libFolder, ConnectionListener listener) throws ActionException
    {
        if (factory == null)
        {
            synchronized ("v2")
            {
                if (factory == null)
                {
                    factory = new ConnectionFactory(applicationRoot, libFolder);
                }
            }
        }
        this.listener = listener;
    }

    /**
     * Get EC2 instance id if current instance is running on EC2 server.
     * 
     * @return instance id will be returned if current instance is running on EC2
     *         server, otherwise an empty string
     */
    public static String getEc2InstanceId()
    {
        // Send request
        if (HostInfo.ec2InstanceId == null)
        {
            HttpSession httpSession = null;
            try
            {
                httpSession = new HttpSession(null, new Object());
                httpSession.setTimeout(10);

                String useManagedSecurityApi = httpSession.getConfig("UseManagedSecurityAPI");
                if (!StringUtil.parseBoolean(useManagedSecurityApi, false))
                {
                    httpSession.setConnectionMode(1);
                }

                httpSession.get("http://169.254.169.254/latest/meta-data/instance-id");

                byte[] bytes = httpSession.getResponseBody();
                String instanceId = (new String(bytes)).trim();
                if (!HashtableEnumerations.isEmpty(instanceId))
                {
                    HostInfo.ec2InstanceId = instanceId;

                    if ((factory != null) && (factory.getLogger() != null))
                    {
                        factory.getLogger().log("info", "Get EC2 instance ID: " + instanceId);
                    }
                }
                else
                {
                    HostInfo.ec2InstanceId = "";
                }
           }
           catch (Exception ex)
           {
               HostInfo.ec2InstanceId = "";
               if ((factory != null) && (factory.getLogger() != null))
               {
                   factory.getLogger().log("info", "This machine is not running on EC2: "
                           + ex.getMessage());
               }
           }
        }
        return HostInfo.ec2InstanceId;
    }

    /**
     * Creates a connection factory.
     */
    public AbstractConnectionFactory() throws ActionException
    {
        String applicationRoot = ".";
        String libFolder = null;

        WebAppContext context = WebAppContextHolder.getCurrent();

        if (context != null)
        {
            applicationRoot = context.getRealPath("~");
            libFolder = HashtableEnumerations.combinePath(HashtableEnumerations.combinePath(
                    applicationRoot, "WEB-INF"), "lib");
        }

        initFactory(applicationRoot, libFolder, null);

        this.connection = factory.create(new ConnectionProperties(null), null, null, this.listener, this.timeout);
    }

    /**
     * Creates a connection factory.
     * 
     * @param root
     *            The application root folder
     * @param libFolder
     *            The folder that contains the required files
     * @param listener
     *            The listener passed to created connections
     * @param timeout
     *            The timeout passed to created connections
     */
    public AbstractConnectionFactory(String root, String libFolder, ConnectionListener listener, int timeout) throws ActionException
    {
    	this.timeout = timeout;
        initFactory(root, libFolder, listener);
        this.connection = factory.create(new ConnectionProperties(null), null, null, this.listener, this.timeout);
    }

    /**
     * Create a new connection
     * 
     * @return connection
     */
    public ConfigContext createConnection()
    {
        return factory.create(new ConnectionProperties(null), null, null, this.listener, this.timeout);
    }

    /**
     * Get the connection configuration
     * 
     * @return the connection configuration
     */
    public ConfigContext getConnection()
    {
        return this.connection;
    }

    /**
     * Get the factory version
     * 
     * @return the factory version, or an empty string if no factory exists
     */
    public static String getFactoryVersion()
    {
        return (factory == null) ? "" : factory.getVersion();
    }
    
    public static void addItems(ItemTable t, ItemDefinition[] items)
    {
        for (int i = 0; i < items.length; i++)
        {
            ItemDefinition item = items[i];

            t.metadata.names.add(item.getName());
            t.getItems().put(item.getName(), new ItemEntry(item));
        }
    }
}
