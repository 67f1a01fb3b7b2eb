// Stand-in for the host IDE's toolchains plug-in: it holds the host's Guice injector.
package com.evrolia.hdt.toolchains;

import com.google.inject.Injector;

public class ToolchainsActivator {
	private static ToolchainsActivator instance;
	private final Injector injector;

	public ToolchainsActivator(Injector injector) {
		this.injector = injector;
		instance = this;
	}

	public static ToolchainsActivator getInstance() {
		return instance;
	}

	public Injector getInjector() {
		return injector;
	}
}
