// Stand-in for Xtext's UI extension factory (org.eclipse.xtext.ui, not served): it creates the class named in its
// initialization data with the injector.
package org.eclipse.xtext.ui.guice;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

import com.google.inject.Injector;

public abstract class AbstractGuiceAwareExecutableExtensionFactory implements IExecutableExtension, IExecutableExtensionFactory {
	protected String clazzName;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		// This stub handles only String data; Xtext also accepts a Map holding the class name
		// under its guice key.
		String name = (String) data;
		clazzName = name.substring(name.indexOf(':') + 1);
	}

	@Override
	public Object create() throws CoreException {
		try {
			return getInjector().getInstance(getBundle().loadClass(clazzName));
		} catch (ClassNotFoundException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	protected abstract Bundle getBundle();

	protected abstract Injector getInjector();
}
