// Stand-in for the host IDE's preference type.
package com.evrolia.hdt.toolchains;

public interface IPreference<T> {
	String getKey();

	T getValue();
}
