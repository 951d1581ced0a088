/*
 * Holds a request's context and gives default answers for authentication, with no realm, not
 * authenticated and not administrator, which subclasses can override.
 */
package alt.dev.szapp;

public class SZSession
{
private SZContext _context=null;

public SZSession(SZContext aContext)
	{
	super();

	setContext(aContext);

	return;
	}

public SZContext context()
	{
	return _context;
	}

protected void setContext(SZContext aValue)
	{
	// Every session keeps a non-null context.
	if (aValue==null)
		throw new IllegalArgumentException("SZSession.setContext: null value.");

	_context=aValue;

	return;
	}

public String authenticationRealm()
	{
	return null;
	}

public boolean isAuthenticated()
	{
	return false;
	}

public boolean isAdministrator()
	{
	return false;
	}

} /* End of Class */
