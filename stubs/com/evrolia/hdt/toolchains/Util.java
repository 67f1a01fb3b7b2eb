// Stand-in for the host IDE's toolchain utilities.
package com.evrolia.hdt.toolchains;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.base.Strings;

public final class Util {
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(env_var|system_property):([^}]*)\\}");

	/** Replaces ${env_var:NAME} and ${system_property:NAME} by their values, "" where unset. */
	public static String performStringSubstitution(String text) {
		return text == null ? null : VARIABLE.matcher(text).replaceAll(m -> Matcher.quoteReplacement(Strings.nullToEmpty(
				m.group(1).equals("env_var") ? System.getenv(m.group(2)) : System.getProperty(m.group(2)))));
	}

	public static String addExecutableExtension(String name) {
		return System.getProperty("os.name").startsWith("Windows") ? name + ".exe" : name;
	}
}
