// Stand-in for the host IDE's HDL languages.
package com.evrolia.hdt.shared.resource;

public enum Language {
	Vhdl, Verilog
}
