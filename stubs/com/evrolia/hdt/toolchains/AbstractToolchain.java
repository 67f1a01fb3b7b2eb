// Stand-in for the host IDE's toolchain base class.
package com.evrolia.hdt.toolchains;

public abstract class AbstractToolchain implements IToolchain {
	protected abstract boolean isAvailableBasedOnSettings();
}
