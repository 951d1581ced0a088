package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRuntime;
import alt.dev.szfoundation.SZString;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import simple.http.Request;
import simple.http.Response;
import simple.http.load.BasicService;
import simple.http.load.LoaderEngine;
import simple.http.serve.Context;

public abstract class SZService extends BasicService
{
/**
 * Shared by every service in the process; registering again for the same class replaces the
 * earlier service.
 */
private static final Map _services=Collections.synchronizedMap(new HashMap());

/**
 * Creates the service and calls init().
 * @param	aContext	the context of the service.
 */
public SZService(Context aContext)
	{
	super(aContext);

	// Runs before a subclass's field initializers and constructor body, so those can overwrite
	// fields that init() sets.
	init();

	return;
	}

protected static void registerServiceForClass(SZService aService,Class aClass)
	{
	if (aService==null)
		throw new IllegalArgumentException("SZService.registerServiceForClass: null service.");

	if (aClass==null)
		throw new IllegalArgumentException("SZService.registerServiceForClass: null class.");

	_services.put(aClass,aService);

	return;
	}

/**
 * Returns the service registered for aClass or, failing that, for the
 * nearest superclass that has one.
 * @param	aClass	the class to look up.
 * @return			the registered service, or null.
 */
public static SZService serviceForClass(Class aClass)
	{
	SZService result=(SZService)_services.get(aClass);
	Class superClass;

	// The walk ends when getSuperclass() returns null, at Object or an interface. A null aClass
	// throws NullPointerException here.
	if (result==null && (superClass=aClass.getSuperclass())!=null)
		result=serviceForClass(superClass);

	return result;
	}

protected void init()
	{
	return;
	}

private LoaderEngine _engine=null;
private RequestFilter _requestFilter=null;

protected LoaderEngine engine()
	{
	return _engine;
	}

protected void setEngine(LoaderEngine aValue)
	{
	if (aValue==null)
		throw new IllegalArgumentException("SZService.setEngine: null value.");

	_engine=aValue;

	return;
	}

protected RequestFilter requestFilter()
	{
	return _requestFilter;
	}

protected void setFilter(RequestFilter aFilter)
	{
	_requestFilter=aFilter;

	return;
	}

public abstract String prefix();

/**
 * Removes the service prefix from aPath and splits the rest at "/".
 * @param	aPath	the path to split.
 * @return			the path components, or null.
 */
protected List componentsForPath(String aPath)
	{
	if (aPath!=null)
		{
		List result=SZString.componentsSeparatedByString(SZString.removePrefix(aPath,prefix()),"/");

		if (result!=null)
			return result;
		}

	return null;
	}

public abstract Object objectWithPathInContext(String aPath,SZContext aContext);

public abstract String pathForObject(Object aObject,SZContext aContext);

/**
 * Stores the engine that loaded the service.
 * @param	aEngine		the LoaderEngine used to load the service.
 * @param	aLoader		not used.
 */
public void prepare(LoaderEngine aEngine,Object aLoader)
	{
	// Throws IllegalArgumentException when a null engine is passed.
	setEngine(aEngine);

	return;
	}

protected String locationWithContext(SZContext aContext)
	{
	return null;
	}

protected SZComponent componentWithContext(SZContext aContext)
	{
	return null;
	}

/**
 * Calls the proper SZComponent method for each required action, moving on
 * to the component each call returns, then initializes the form values and
 * calls the named action.
 * @param	aComponent	the component receiving the actions.
 * @return				the component returned by the last method called,
 *						or aComponent.
 */
protected SZComponent invokeAction(SZComponent aComponent)
	{
	if (aComponent!=null)
		{
		String anActionName=aComponent.context().actionName();
		Collection someActions=aComponent.context().actions();
		Iterator i=null;

		SZLog.debug("someActions: "+someActions);

		// Each action must be a public no-argument method. Only methods declared to return an
		// SZComponent are invoked, and a null result skips the remaining actions.
		if (someActions!=null)
			for (i=someActions.iterator();i.hasNext();)
				{
				String aName=(String)i.next();
				Method aMethod;

				try	{
					aMethod=SZRuntime.classForObject(aComponent).getMethod(aName);

					if (SZComponent.class.isAssignableFrom(aMethod.getReturnType()))
						{
						SZComponent aResult=(SZComponent)aMethod.invoke(aComponent);

						if (aResult!=null)
							aComponent=aResult;
						else
							break;
						}
					}
				catch (Exception e)
					{
					// Reached when there is no such public method or when the invoked action
					// threw, so invokeActionWithName also runs after a failed reflective call.
					SZComponent aResult=aComponent.invokeActionWithName(aName);

					if (aResult!=null)
						aComponent=aResult;
					else
						SZLog.debug(e.toString());
					}
				}

		// Runs after the chained actions, so the form values go to the component finally reached
		// before the named action runs.
		SZFormValue.initializeComponent(aComponent);

		if (anActionName!=null)
			{
			Method aMethod;

			try	{
				aMethod=SZRuntime.classForObject(aComponent).getMethod(anActionName);

				if (SZComponent.class.isAssignableFrom(aMethod.getReturnType()))
					{
					SZComponent aResult=(SZComponent)aMethod.invoke(aComponent);

					// Unlike the loop above, a null result here keeps the current component.
					if (aResult!=null)
						aComponent=aResult;
					}
				}
			catch (Exception e)
				{
				SZComponent aResult=aComponent.invokeActionWithName(anActionName);
		
				if (aResult!=null)
					aComponent=aResult;
				else
					SZLog.debug(e.toString());
				}
			}
	
		SZLog.debug("aComponent: "+aComponent.getClass().getName());
		}

	return aComponent;
	}

public void process(Request aRequest,Response aResponse) throws Exception
	{
	RequestFilter aFilter=requestFilter();

	// Without a filter every request is accepted; a rejected request gets 403.
	if (aFilter==null || aFilter.accept(this,aRequest))
		{
		SZContext aContext=new SZContext(context,aRequest,aResponse);
		String aLocation=locationWithContext(aContext);

		// A location from the service gives a 302 before any component is built or any action is
		// invoked.
		if (aLocation==null)
			{
			SZComponent aComponent=invokeAction(componentWithContext(aContext));

			// No component gives 404. A component that names a location gives a 302 instead of
			// being rendered.
			if (aComponent==null || (aLocation=aComponent.location())!=null)
				{
				if (aLocation!=null)
					{
					aResponse.set("Location",aLocation);
					handle(aRequest,aResponse,302);
					}
				else
					handle(aRequest,aResponse,404);
				}
			else 
				{
				SZSession aSession=aContext.session();
				
				// Without a session both checks are skipped. The administrator check comes first,
				// and either failure answers 401 with a Basic challenge.
				if (aComponent.needsAdministrator() && aSession!=null && !aSession.isAdministrator())
					{
					aResponse.set("WWW-Authenticate","Basic realm="+aSession.authenticationRealm());
					handle(aRequest,aResponse,401);
					}
				else if (aComponent.needsAuthentication() && aSession!=null && !aSession.isAuthenticated())
					{
					aResponse.set("WWW-Authenticate","Basic realm="+aSession.authenticationRealm());
					handle(aRequest,aResponse,401);
					}
				else
					{
					SZLog.debug("Start "+aComponent.getClass().getName());

					try	{
						OutputStream anOutputStream=aResponse.getOutputStream();
						// The component is rendered before the Content-Type check, so a type
						// already on the response, even one set while rendering, is kept.
						byte[] aData=SZContentEncoder.encode(aComponent.toString(),aContext);
	
						if (aResponse.getValue("Content-Type")==null)
							aResponse.set("Content-Type","text/html; charset="+SZHTMLCoder.encoding());
						anOutputStream.write(aData);

						SZLog.debug(aResponse.getValue("Content-Type"));

						SZLog.debug("Done");
						// Reached only when writing succeeded; otherwise the exception is logged
						// and passed on to the caller.
						anOutputStream.close();
						}
					catch (Exception e)
						{
						SZLog.warning(e);

						throw e;
						}
					}
				}
			}
		else if (aLocation!=null)
			{
			aResponse.set("Location",aLocation);
			handle(aRequest,aResponse,302);
			}
		else
			handle(aRequest,aResponse,404);
		}
	else
		handle(aRequest,aResponse,403);

	return;
	}

static public interface RequestFilter
{
/**
 * Returning false makes process() answer 403 without building a context.
 */
public boolean accept(BasicService aService,Request aRequest);

}

} /* End of Class */
