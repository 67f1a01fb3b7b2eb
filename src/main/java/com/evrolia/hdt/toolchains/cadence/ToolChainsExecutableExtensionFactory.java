/*
 * Lets Eclipse extensions be built through Guice, with this plug-in's bundle and shared injector;
 * both calls need the activator started.
 */
package com.evrolia.hdt.toolchains.cadence;

import com.google.inject.Injector;

import org.eclipse.xtext.ui.guice.AbstractGuiceAwareExecutableExtensionFactory;
import org.osgi.framework.Bundle;

public class ToolChainsExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

	@Override
	protected Bundle getBundle() {
		return Activator.getInstance().getBundle();
	}

	@Override
	protected Injector getInjector() {
		return Activator.getInstance().getInjector();
	}

}
