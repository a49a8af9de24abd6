package com.melbevan.aop.proxy;

import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;
import com.melbevan.aop.proxy.annotation.JournalMethods;
import com.melbevan.aop.proxy.annotation.JournalReference;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Method handler factory for journaled target object.
 * Delegates method invocation to target object passing results further.
 *   
 *
 */
public final class JournaledObject implements MethodHandler {

	private static final Logger LOG = LoggerFactory.getLogger(JournaledObject.class);

	private static final Set<String> DEFAULT_METHOD_SET = new HashSet<>();
	
	static {
		//default modification methods that are journaled
		DEFAULT_METHOD_SET.add("set");
		// These are matched against the first camel-case token, so "addAll" and "putIfAbsent"
		// count as "add" and "put".
		DEFAULT_METHOD_SET.add("add");
		DEFAULT_METHOD_SET.add("put");
	}
	
	private Object target;
	private Object parentTarget;
	private Object parentProxy;
	private Set<String> journalMethodSet;
	//used in case of no annotations present
	//journaling is done for default method set only
	private boolean useDefaultBehaviour = false;
	
	/**
	 * Returns a proxied instance of the provided object.
	 * In case a provided object cannot be proxyed an initial object returned.
	 * @param target 
	 * @return a proxied instance of the provided object
	 * @param <T> type of object parameter
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(T target) {
		return newInstance(null, null, target, null);
	}
	
	/**
	 * Returns a proxied instance of the provided object.
	 * In case a provided object cannot be proxyed an initial object returned.
	 * @param parentTarget 
	 * @param parentProxy 
	 * @param target 
	 * @param journalMethods journal methods annotation of the control field
	 * @return a proxied instance of the provided object
	 * @param <T> type of object parameter
	 */
	@SuppressWarnings("unchecked")
	private static <T> T newInstance(Object parentTarget, Object parentProxy, T target, JournalMethods journalMethods) {
		//check if target object is also final
		boolean isFinal = Modifier.isFinal(target.getClass().getModifiers());
		if (!isFinal) {
			try {
				ProxyFactory f = new ProxyFactory();
				f.setSuperclass(target.getClass());
				f.setInterfaces(target.getClass().getInterfaces());
				Class<?> proxyClass = f.createClass();
				ProxyObject proxy = (ProxyObject) proxyClass.getDeclaredConstructor().newInstance();
				JournaledObject handler = new JournaledObject(parentTarget, parentProxy, target, journalMethods);
				proxy.setHandler(handler);
				return (T) proxy;
			} catch (InstantiationException | NoSuchMethodException e) {
				if(LOG.isTraceEnabled()) {
					LOG.trace("No visible constructor for {}", target.getClass());
				}
				return target;
			} catch (RuntimeException | IllegalAccessException | InvocationTargetException e) {
				if(LOG.isTraceEnabled()) {
					LOG.trace("Cannot create proxy for {} due to {}", target.getClass(), e.getMessage());
				}				
				return target;
			}
		} else {
			if(LOG.isTraceEnabled()) {
				LOG.trace("Cannot create proxy for {}", target.getClass());
			}				
		}
		return target;
	}
	
	/**
	 * Constructor.
	 * @param parentTarget 
	 * @param parentProxy 
	 * @param target 
	 * @param journalMethods
	 */
	private JournaledObject(Object parentTarget, Object parentProxy, Object target, JournalMethods journalMethods) {
		this.parentTarget = parentTarget;
		this.parentProxy = parentProxy;
		this.target = target;
		if (journalMethods != null) {
			// Method names listed on the parent's control field are journaled by exact name, not
			// by prefix.
			this.journalMethodSet = new HashSet<>(Arrays.asList(journalMethods.intersects()));
		} else {
			this.journalMethodSet = new HashSet<>();
		}
		// Default prefix journaling applies only when the class lacks @JournalAnnotated and no
		// method names came from a control field.
		this.useDefaultBehaviour = !target.getClass().isAnnotationPresent(JournalAnnotated.class) && journalMethodSet.isEmpty();
	}
	
	/* (non-Javadoc)
	 * @see javassist.util.proxy.MethodHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(Object self, Method m, Method proceed, Object[] args) throws Throwable {
		
		try {
			// Every call, including modifying ones, runs on target first, so the target holds the
			// change before journaling.
			Object result = m.invoke(target, args);
			if (result != null && !ProxyObject.class.isAssignableFrom(result.getClass())) {
				//find the field corresponding to the method result
				//proxy which is the result should get journal methods from the control field
				Field field = findField(target, result);
				JournalMethods journalMethods = null;
				//only non-default journal methods are applicable for nested objects
				if (!useDefaultBehaviour && field != null) {
					journalMethods = field.getAnnotation(JournalMethods.class);
				}
				//construct a proxy for the result
				result = newInstance(target, self, result, journalMethods);
			}
			//obtain method annotation
			Journal journalAnnotation = null;
			//Journal method annotation is not applicable for default journal methods
			if (!useDefaultBehaviour) {
				journalAnnotation = m.getAnnotation(Journal.class);
			}
			// The method is journaled if it has a @Journal annotation, an exact name from the
			// control field, or a default prefix in default mode.
			if (journalAnnotation!=null || //method annotation present 
					journalMethodSet.contains(m.getName())||	//method name included
					(useDefaultBehaviour && DEFAULT_METHOD_SET.contains(getMethodStart(m.getName())))
					) { //default method start token included
				// Journaling re-runs the superclass method on the proxy itself, so a modifying
				// call executes twice, once on target and once on self.
				logChanges(self, proceed, args, journalAnnotation);
			}
			return result;
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		} catch (Exception e) {
			throw new ProxyInvocationRuntimeException("unexpected invocation exception: " + e.getMessage());
		}
	}

	
	/**
	 * Applies modifications to the proxy and propagates them to parents
	 * @param self
	 * @param proceed
	 * @param args
	 * @param journalAnnotation
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private void logChanges(Object self, Method proceed, Object[] args, Journal journalAnnotation) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		//proceed with method invocation
		proceed.invoke(self, args);
		// Reference fields are copied only in annotated mode. In default mode the proxy keeps only
		// what proceed itself set.
		if (!useDefaultBehaviour) {
			//copy reference fields from original to proxy
			setReferenceFields(target, self, journalAnnotation);
		}
		//propagate the change to parent objects
		populateParent(target, self, journalAnnotation);		
	}

	/**
	 * Populate parent with values from a child
	 * @param original
	 * @param self
	 * @param journalAnnotation
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private void populateParent(Object original, Object self, Journal journalAnnotation) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Only proxies created for a getter result have parents; top-level proxies stop here.
		if(this.parentTarget!=null && this.parentProxy!=null) {
			//identify the field equal to original
			Field field = findField(this.parentTarget, original);
			if (field!=null) {
				//replace the field
				field.set(this.parentProxy, self);
				//copy reference fields from original to proxy
				setReferenceFields(original, self, journalAnnotation);
			}
			//recursive populate its parent
			if(this.parentProxy instanceof ProxyObject && ((ProxyObject) this.parentProxy).getHandler() instanceof JournaledObject) {
				JournaledObject handler = (JournaledObject) ((ProxyObject) this.parentProxy).getHandler();
				// Walks up one level. Parents are given no annotation, so their reference fields
				// are copied only for the "" context.
				handler.populateParent(handler.target, this.parentProxy, null);
			}
		}
	}
	
	/**
	 * Set reference fields using appropriate context
	 * @param target
	 * @param proxy
	 * @param journalAnnotation
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private static void setReferenceFields(Object target, Object proxy, Journal journalAnnotation) throws IllegalArgumentException, IllegalAccessException {
		//determine application context (provided by annotation)
		String context = journalAnnotation!=null ? journalAnnotation.context() : "";		
		// Only fields declared on the target class itself are covered; inherited fields are
		// skipped.
		Field[] fields = target.getClass().getDeclaredFields();
		for (Field field : fields) {
		    field.setAccessible(true);
    		JournalReference journalReference = field.getAnnotation(JournalReference.class);
    		if(journalReference!=null) {
    			//apply the app context
    			List<String> contexts = Arrays.asList(journalReference.contexts());
    			// A field is copied when it is tagged for all contexts ("") or for this exact
    			// context.
    			if (contexts.contains("") || contexts.contains(context)) {
	    			field.set(proxy, field.get(target));
    			}
    		}
		}		
	}
	
	/**
	 * Find the field corresponding to the object value 
	 * @param parent the parent object
	 * @param fieldValue the object to look for
	 * @return Field
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private static Field findField(Object parent, Object fieldValue) throws IllegalArgumentException, IllegalAccessException {
		Field[] fields = parent.getClass().getDeclaredFields();
		for (Field field : fields) {
		    field.setAccessible(true);
		    Object value = field.get(parent);
		    if (value != null && value.equals(fieldValue)) {
		        return field;
		    }
		}
		// Returns null when no field holds an equal value; callers then skip field-based handling.
		return null;
	}	
	 
	/**
	 * Returns method start token 
	 * @param inputString
	 * @return method start token
	 */
	private static String getMethodStart(String inputString) {
		// Use the regular expression pattern to split the string
		String[] parts = inputString.split("(?<!^)(?=[A-Z])");
		return parts[0];
	}	
	
	/**
	 * Returns target object
	 * @param obj 
	 * @return target object
	 * @param <T> type of object parameter
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getProxyTarget(T obj) {
		if(obj instanceof ProxyObject && ((ProxyObject) obj).getHandler() instanceof JournaledObject) {
			JournaledObject handler = (JournaledObject) ((ProxyObject) obj).getHandler();
			return (T) handler.target;
		}
		return obj;
	}
}
