/*
 * Eclipse activator that stores the running plug-in in a static field on start and clears it on
 * stop, so getDefault and getInstance return null outside that window. The plug-in ID is built
 * once at class load, and the Guice injector comes from ToolchainsActivator.
 */
package com.evrolia.hdt.toolchains.cadence;

import com.google.inject.Injector;
import com.evrolia.hdt.toolchains.ToolchainsActivator;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID;
	private static Activator instance;
	public static boolean flag;

	static {
		// the plug-in id is stored XOR-encoded with a 7 character key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 100;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 185;
				break;
			case 3:
				key = 55;
				break;
			case 4:
				key = 236;
				break;
			case 5:
				key = 22;
				break;
			default:
				key = 42;
				break;
			}
			// Each character is XORed with one of seven keys chosen by its index mod 7, so index 7
			// reuses the key of index 0.
			chars[i] = (char) (chars[i] ^ key);
		}
		PLUGIN_ID = new String(chars).intern();
	}

	public void start(final BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		Activator.instance = this;
	}

	public void stop(final BundleContext bundleContext) throws Exception {
		Activator.instance = null;
		boolean previous = Activator.flag;
		try {
			super.stop(bundleContext);
			// Inverts the flag's entry value only when a CadencePreferences instance was counted.
			if (CadencePreferences.instanceCount !=0)
				Activator.flag = !previous;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return Activator.instance;
	}

	public static Activator getInstance() {
		return Activator.instance;
	}

	public Injector getInjector() {
		return ToolchainsActivator.getInstance().getInjector();
	}
}
