// Stand-in for the host IDE's parser of a tool's messages.
package com.evrolia.hdt.toolchains.builder.external;

public interface MessageParser {
}
