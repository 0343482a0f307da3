/*
 * Wraps a named call on a DatabaseCommandImpl so it runs as a privileged action. doRun hands this
 * object to AccessController.doPrivileged, which calls run. run looks the method up by reflection
 * and invokes it with the stored arguments.
 */
package org.tortador.plugin.db;

import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.tortador.plugin.logging.PluginLogger;
import org.tortador.plugin.main.TortadorPluginException;

/**
 * Calls a DatabaseCommandImpl method by name inside AccessController.doPrivileged. Every failure
 * reaches the caller as an TortadorPluginException.
 */
public class DBCommandPrivilegedAction<T> implements PrivilegedAction<T> {
	
	private DatabaseCommandImpl databaseCommandImpl;
	
	private String methodName;
	
	/**
	 * Must match the target method's declared parameter types exactly, such as int.class rather
	 * than Integer.class, or getDeclaredMethod fails.
	 */
	private Class []paramClasses;
	
	private Object []parameters;

	public DBCommandPrivilegedAction(
			DatabaseCommandImpl databaseCommandImpl, 
			String methodName,
			Class []paramClasses,
			Object []parameters) {
		this.databaseCommandImpl = databaseCommandImpl;
		this.methodName = methodName;
		this.paramClasses = paramClasses;
		this.parameters = parameters;
	}
	
	/* 
	 * 
	 * 권한특권함수 호출
	 * 
	 * */
	public T doRun() {
		try {
			return AccessController.doPrivileged(this);
		} catch (TortadorPluginException pluginException) {
			// 이미 플러그인 예외라면 감싸지 않고 그대로 전달
			throw pluginException;
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.security.PrivilegedAction#run()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T run() {
		try {
			// getDeclaredMethod searches only the runtime class itself, so the target method must
			// be declared there and not inherited.
			return (T) databaseCommandImpl.getClass().getDeclaredMethod(
					methodName, paramClasses)
					.invoke(databaseCommandImpl, parameters);
		} catch (TortadorPluginException pluginException) {
			throw pluginException;
		} catch (InvocationTargetException t) {
			// Unwrapping gives the caller the method's own exception instead of the reflection
			// wrapper; a plugin exception thrown by the method passes through unchanged.
			Throwable targetException = t.getTargetException();
			if (targetException == null) {
				PluginLogger.error(t);
				throw new TortadorPluginException(t);
			}
			else if (targetException instanceof TortadorPluginException) {
				throw (TortadorPluginException)targetException;
			} else {
				PluginLogger.error(targetException);
				throw new TortadorPluginException(targetException);
			}
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
	}
}
