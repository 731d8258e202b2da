package MelnoRa;

/**
 * Represents NTLM authentication settings.
 */
public class NtlmSettings extends BaseComponent
{
	/**
	 * An ntlm engine with necessary information.
	 */
	private NtlmEngine ntlmEngine = null;
	
	/**
	 * Raw buffers.
	 */
	private PathList usernameBuffer = new PathList();
	private PathList domainBuffer = new PathList();
	private PathList passwordBuffer = new PathList();
	private PathList tokenBuffer = new PathList();
	private PathList challengeBuffer = new PathList();
	private PathList responseBuffer = new PathList();
	
	/**
	 * Indicates whether input/output token in base-64 format.
	 */
	private boolean	encodeToken	= false;
	private boolean	decodeToken	= false;
	private boolean usePlatformApi = false;
	
	/**
	 * Indicates busy state.
	 */
	private int busyCount = 0;
	
	/**
	 * The owner object.
	 */
	private AuthProvider owner = null;
	
	public NtlmSettings(Object context, Object parent)
	{
		super(parent);
		if (context instanceof AuthProvider)
		{
			this.owner = (AuthProvider)context;
		}

		ntlmEngine = new NtlmEngine(false);

		// Clear all buffers.
		resetBuffers();
		encodeToken = true;
		decodeToken = true;
		usePlatformApi = false;
		setBusy(usePlatformApi);
	}

	/**
	 * Sets the user name.
	 */
	public void setUsername(String username)
	{
		this.usernameBuffer.setText(username);
	}

	/**
	 * Sets the domain.
	 */
	public void setDomain(String domain)
	{
		this.domainBuffer.setText(domain);
	}
	
	/**
	 * Sets workstation usage mode.
	 * 
	 * @param workstationMode workstation mode.
	 */
	public void setWorkstationMode(int workstationMode)
	{
		if (workstationMode == 1)
		{
			ntlmEngine.setWorkstationMode(false);
		}
		else
		{
			ntlmEngine.setWorkstationMode(true);
		}
	}
	
	/**
	 * Sets base-64 format token.
	 * @param tokenBytes token bytes.
	 */
	public void setTokenBytes(byte[] tokenBytes)
	{
		tokenBuffer.setBytes(tokenBytes);
		
		// If decode needed, try to decode.
		if (decodeToken == true)
		{
			tokenBuffer.decode();
		}
	}

	/**
	 * Sets whether the platform NTLM API is used; this cannot be changed
	 * while the component is busy.
	 * 
	 * @param isBusy <code>true</code> to use the platform NTLM API,
	 *               <code>false</code> otherwise.
	 */
	public void setBusy(boolean isBusy)
	{
		if ((busyCount != 0) && (usePlatformApi != isBusy))
		{
			throw new DataFormatException(101, "Component is busy.");
		}
		usePlatformApi = isBusy;

		ntlmEngine.setUsePlatformApi(usePlatformApi);
	}
		
	@Override
	protected String accessProperty(PropertyParams params) throws DataFormatException
	{
		String retValue = "";

		if (params.hasName("UsePlatformNTLMAPI") == true)
		{
			if (params.isGet() == true)
			{
				retValue = usePlatformApi ? "True" : "False";
			}
			else
			{
				setBusy(params.getBooleanValue());
			}
		}
		else if (params.hasName("Workstation") == true)
		{
			if (params.isGet() == true)
			{
				retValue = ntlmEngine.getWorkstation();
			}
			else
			{
				ntlmEngine.setWorkstation(params.getStringValue());
			}
		}
		else if (params.hasName("EncodeToken") == true)
		{
			if (params.isGet() == true)
			{
				retValue = encodeToken ? "True" : "False";
			}
			else
			{
				encodeToken = params.getBooleanValue();
			}
		}
		else if (params.hasName("DecodeToken") == true)
		{
			if (params.isGet() == true)
			{
				retValue = decodeToken ? "True" : "False";
			}
			else
			{
				decodeToken = params.getBooleanValue();
			}
		}
		else if (params.hasName("m_ntlmNoLMResponseNTLMv1") == true)
		{
			if (params.isGet() == true)
			{
				retValue = ntlmEngine.isNoLmResponseNtlmV1() ? "True" : "False";
			}
			else
			{
				ntlmEngine.setNoLmResponseNtlmV1(params.getBooleanValue());
			}
		}
		else
		{
			retValue = super.accessProperty(params);
		}
		return retValue;
	}
	
	/**
	 * Initializes buffers and leaves them empty.
	 */
	private void resetBuffers()
	{		
		usernameBuffer.clear();
		domainBuffer.clear();
		challengeBuffer.clear();
		tokenBuffer.clear();
		passwordBuffer.clear();
		responseBuffer.clear();

		busyCount = 0;
	}
}
