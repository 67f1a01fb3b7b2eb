// Stand-in for the host IDE's message parsers.
package com.evrolia.hdt.toolchains.builder.external;

public final class MessageParsers {
	public static final MessageParser NCSIM = new MessageParser() {
	};
}
