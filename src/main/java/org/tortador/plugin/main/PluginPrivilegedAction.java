/*
 * Calls a PluginMain method by name through reflection, inside AccessController.doPrivileged. The
 * permission check therefore stops at this code's protection domain rather than including callers
 * further up the stack. Construct it with the method name, parameter types and arguments, then
 * call doRun. Every failure ends up as a TortadorPluginException, and one thrown by the target
 * method is passed on unwrapped.
 */
package org.tortador.plugin.main;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.tortador.plugin.logging.PluginLogger;

public class PluginPrivilegedAction<T> implements PrivilegedAction<T> {

	private PluginMain pluginMain;
	private String methodName;
	private Class[] paramClasses;
	private Object[] parameters;

	public PluginPrivilegedAction(PluginMain pluginMain,
			String methodName, Class[] paramClasses, Object[] parameters) {
		this.pluginMain = pluginMain;
		this.methodName = methodName;
		this.paramClasses = paramClasses;
		this.parameters = parameters;
	}

	public T doRun() {
		T result = null;
		try {
			// Runs run() below under privilege. Exceptions it already converted are rethrown
			// unchanged, so they are not wrapped twice.
			result = AccessController.doPrivileged(this);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T run() {
		T out = null;
		try {
			Class clazz = pluginMain.getClass();
			// getDeclaredMethod searches only the runtime class of pluginMain. A method declared
			// only in a superclass raises NoSuchMethodException, which the last catch wraps.
			Method method = clazz.getDeclaredMethod(methodName, paramClasses);
			out = (T) method.invoke(pluginMain, parameters);
		} catch (TortadorPluginException e) {
			throw e;
		} catch (InvocationTargetException ite) {
			// Unwraps the exception the invoked method actually threw, so callers see the real
			// cause rather than the reflection wrapper.
			Throwable e = ite.getTargetException();
			if (e == null) {
				PluginLogger.error(ite);
				throw new TortadorPluginException(ite);
			}
			if (e instanceof TortadorPluginException) {
				throw (TortadorPluginException) e;
			} else {
				PluginLogger.error(e);
				throw new TortadorPluginException(e);
			}
		} catch (Throwable t) {
			PluginLogger.error(t);
			throw new TortadorPluginException(t);
		}
		return out;
	}
}
