/*
 * Maps an object to an inspector class, found through SZRuntime with the suffix Inspector in
 * registered packages. It then calls that class's static methods by reflection to get a path,
 * description, alternate description or href for the object. Lookup tries each package in
 * registration order, falls back to the object's superclass, and caches the result per class,
 * including a miss. Packages should be registered before lookups, because a class already cached
 * keeps its result. Each reflective call returns null or falls back when the inspector lacks the
 * method or the call fails.
 */
package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZNull;
import alt.dev.szfoundation.SZRuntime;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class SZInspector extends SZComponent {

    /**
     * Passed to SZRuntime as the name suffix that marks a class as an inspector.
     */
    private static final String Suffix = "Inspector";

    /**
     * Maps an object's class to its inspector Class, or to SZNull.nullValue() when none was found,
     * so a miss is not searched again.
     */
    private static final Map _cache = Collections.synchronizedMap(new HashMap());

    /**
     * Ordered packages searched for inspectors; earlier registrations are tried first.
     */
    private static final Collection _packages = Collections.synchronizedCollection(new ArrayList());

    public SZInspector(SZContext context, SZComponent parent, Map bindings){
        super(context, parent, bindings);
    }

    private static Collection packages(){
        return _packages;
    }

    /**
     * Adding a package already present does nothing. The cache is not cleared here, so results
     * cached before this call stay as they were.
     */
    public static void registerPackage(Package pack){
        if ( pack == null )
            throw new IllegalArgumentException("SZInspector.registerPackage: null package.");
        Collection pkgs = packages();
        if ( !pkgs.contains(pack) )
            pkgs.add(pack);
    }

    private static Class classForObjectWithSuffix(Object object){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.classForObjectWithSuffix: null object.");
        Class cls = null;
        Package pkg = null;
        // Stops at the first package that yields a class; returns null when no package is
        // registered or none matches.
        Iterator packageIterator = packages().iterator();
        while ( packageIterator.hasNext() ){
            pkg = (Package) packageIterator.next();
            cls = SZRuntime.classForObjectInPackageWithSuffix(object, pkg.getName(), Suffix);
            if ( cls != null )
                break;
        }
        return cls;
    }

    public static Class inspectorClassForObject(Object object){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.inspectorClassForObject: null object.");
        Class objectCls = SZRuntime.classForObject(object);
        Object inspector = _cache.get(objectCls);
        // On a miss, searches the packages, then retries with the superclass, so a subclass reuses
        // its ancestor's inspector unless it has its own.
        if ( inspector == null ){
            inspector = classForObjectWithSuffix(object);
            if ( inspector == null && objectCls.getSuperclass() != null )
                inspector = inspectorClassForObject(objectCls.getSuperclass());
            // SZNull marks classes already known to have no inspector
            if ( inspector == null )
                inspector = SZNull.nullValue();
            _cache.put(objectCls, inspector);
        }
        // Turns the cached miss marker back into null for callers.
        if ( inspector == SZNull.nullValue() )
            inspector = null;
        return (Class) inspector;
    }

    public static SZComponent inspectorForObject(Object object, SZContext context, Map bindings){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.inspectorForObject: null object.");
        Class inspectorCls = inspectorClassForObject(object);
        if ( inspectorCls == null )
            return null;
        try {
            // The inspector needs a public constructor taking context, parent and bindings; the
            // new component gets no parent. A missing or failing constructor is logged and yields
            // null.
            Constructor cons = inspectorCls.getConstructor(new Class []{SZContext.class, SZComponent.class, Map.class});
            SZComponent component = (SZComponent) cons.newInstance(new Object [] {context, null, bindings});
            return component;
        } catch ( Exception e ){
            SZLog.warning(e);
        }
        return null;
    }

    private static String _pathForObject(Object object, SZContext context){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector._pathForObject: null object.");
        // Falls back to the SZService found for the object's class, if any.
        SZService service =  SZService.serviceForClass( SZRuntime.classForObject(object));
        if (service != null)
            return service.pathForObject(object,context);
        return null;
    }

    public static String pathForObject(Object object, SZContext context){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.pathForObject: null object.");
        Class cls = inspectorClassForObject(object);
        Method method = null;
        if ( cls != null )
            try {
                // getDeclaredMethod finds only methods declared on the inspector class itself, not
                // inherited ones. The class is passed as receiver, which Method.invoke ignores for
                // a static method. Any failure is swallowed and the service lookup below is used
                // instead.
                method = cls.getDeclaredMethod("pathForObject", new Class [] {Object.class, SZContext.class});
                if ( method != null )
                    return (String) method.invoke(cls, new Object [] {object, context});
            } catch ( Exception e ){
            }
        return _pathForObject(object, context);
    }

    private static String descriptionWithNameForObject(String name, Object object, SZContext context){
        if ( name == null )
            throw new IllegalArgumentException("SZInspector.descriptionWithNameForObject: null name.");
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.descriptionWithNameForObject: null object.");
        Class cls = inspectorClassForObject(object);
        Method method = null;
        if ( cls != null )
            try {
                // Looks up a method with the given name taking (Object, SZContext); a missing
                // method or a failing call is logged together with the class and name, and gives
                // null.
                method = cls.getDeclaredMethod(name, new Class [] {Object.class, SZContext.class});
                if ( method == null )
                    return null;
                return (String) method.invoke(cls, new Object [] {object, context});
            } catch ( Exception e ){
                SZLog.warning(e);
                SZLog.warning(cls);
                SZLog.warning(name);
            }
        return null;
    }

    public static String descriptionForObject(Object object, SZContext context){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.descriptionForObject: null object.");
        String description = descriptionWithNameForObject("descriptionForObject", object, context);
        // With no inspector description, the object's own toString is used, so the result is null
        // only if toString returns null.
        if ( description == null )
            description = object.toString();
        return description;
    }

    public static String altDescriptionForObject(Object object, SZContext context){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.altDescriptionForObject: null object.");
        // Unlike descriptionForObject, this has no fallback and may return null.
        return descriptionWithNameForObject("altDescriptionForObject", object, context);
    }

    public static String hrefForObject(Object object, SZContext context){
        if ( object == null )
            throw new IllegalArgumentException("SZInspector.hrefForObject: null object.");
        Class cls = inspectorClassForObject(object);
        Method method = null;
        if ( cls != null )
            try {
                // Same lookup as pathForObject, but any failure gives null silently, with no
                // service fallback.
                method = cls.getDeclaredMethod("hrefForObject", new Class [] {Object.class, SZContext.class});
                if ( method == null )
                    return null;
                return (String) method.invoke(cls, new Object [] {object, context});
            } catch ( Exception e ){
            }
        return null;
    }

}
