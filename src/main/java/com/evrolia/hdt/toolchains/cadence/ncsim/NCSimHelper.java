/*
 * Finds the Cadence NCSim installation from injected preferences, builds command lines for its
 * VHDL compiler, Verilog compiler and design-unit remover, and runs them through the inherited
 * process service. Each public entry point resolves a tool executable with joinPath under the
 * configured installation path. It then assembles the arguments (tool path, version flag, user
 * arguments from preferences, library option and sources) and passes them to execute, which
 * prepares environment variables before launching. Tool names, flags and environment keys come
 * from the STRINGS table, which the static initializer fills once. validateInstallation reports
 * which of the two compiler executables are missing.
 */
package com.evrolia.hdt.toolchains.cadence.ncsim;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.evrolia.hdt.shared.annotations.Nullable;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.utils.EclipseUtils;
import com.evrolia.hdt.toolchains.IPreference;
import com.evrolia.hdt.toolchains.StringPreference;
import com.evrolia.hdt.toolchains.Util;
import com.evrolia.hdt.toolchains.builder.external.ToolchainHelper;
import com.evrolia.hdt.toolchains.cadence.CadencePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * Uses processBuilderService, getIFile, file2Argument and toArgumentList from ToolchainHelper to
 * resolve workspace files and launch processes.
 */
public class NCSimHelper extends ToolchainHelper {

	/**
	 * Injected by Guice; the argument builders allow it to be null and then pass null to
	 * StringPreference.split instead of user arguments.
	 */
	@Inject
	private CadencePreferences preferences;
	
	/**
	 * Set to the first decoded entry of STRINGS when the class is initialised.
	 */
	public static final String NCSIM;

	/**
	 * Entries are read by fixed index throughout the class, so changing the decoding order changes
	 * every tool name, flag and variable that depends on them.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the string table: each part is a sequence of length-prefixed, XOR-encoded segments
		final String[] decoded = new String[20];
		// Pre-filled so that slots beyond the number of decoded segments are never null.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String[] encodedParts = { "", "" };
		// Gives only the length of each part's first segment; the lengths of later segments are
		// stored inline in the encoded text.
		final int[] firstLengths = { 5, 3 };
		for (int part = 0; part < encodedParts.length; part++) {
			final String encoded = encodedParts[part];
			int length = firstLengths[part];
			int position = 0;
			while (!encoded.isEmpty()) {
				final char[] chars = encoded.substring(position, position + length).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					final int mask;
					// The mask is chosen from the character's index within the current segment, so
					// the seven-value cycle restarts for every segment.
					switch (index % 7) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 137;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 15;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 199;
						break;
					default:
						mask = 77;
						break;
					}
					chars[index] = (char) (chars[index] ^ mask);
				}
				// Throws ArrayIndexOutOfBoundsException if more than twenty segments are decoded
				// in total.
				decoded[count++] = new String(chars).intern();
				position += length;
				// Stops when a segment ends exactly at the end of the encoded text; otherwise the
				// next character holds the length of the following segment.
				if (position >= encoded.length()) {
					break;
				}
				// The length character is consumed so that the next substring starts at the first
				// character of the segment.
				length = encoded.charAt(position);
				position++;
			}
		}
		STRINGS = decoded;
		NCSIM = STRINGS[0];
	}

	/**
	 * Joins cadencePath, STRINGS[4], STRINGS[1] and then each segment with the platform separator.
	 * For a single segment t, the result is cadencePath, then STRINGS[4], STRINGS[1] and t, each
	 * preceded by File.separatorChar.
	 */
	private String joinPath(String cadencePath, String... segments) {
		final List<String> prefix = Collections.unmodifiableList(CollectionLiterals.newArrayList(STRINGS[4], STRINGS[1]));
		final String relativePath = IterableExtensions.join(Iterables.concat(prefix, (Iterable<String>) Conversions.doWrapArray(segments)),
				File.separator);
		return cadencePath + File.separatorChar + relativePath;
	}

	private String vhdlCompilerPathOf(String cadencePath) {
		return joinPath(cadencePath, Util.addExecutableExtension(STRINGS[6]));
	}

	/**
	 * Reads the preference on every call, so a changed installation path takes effect without
	 * rebuilding this helper.
	 */
	public String getVhdlCompilerPath() {
		return vhdlCompilerPathOf(getCadenceNCSimPath());
	}

	private String verilogCompilerPathOf(String cadencePath) {
		return joinPath(cadencePath, Util.addExecutableExtension(STRINGS[13]));
	}

	private String removerPathOf(String cadencePath) {
		return joinPath(cadencePath, Util.addExecutableExtension(STRINGS[14]));
	}

	public String getVerilogCompilerPath() {
		return verilogCompilerPathOf(getCadenceNCSimPath());
	}

	public String getCadenceNCSimPath() {
		return preferences.getCadenceInstallationPathPreference();
	}

	/**
	 * Only the two compilers are checked; an empty result means both executables exist under
	 * cadencePath. The entries are the full missing paths.
	 */
	public Set<String> validateInstallation(String cadencePath) {
		final HashSet<String> errors = Sets.newHashSet();

		if (!(new File(vhdlCompilerPathOf(cadencePath)).exists())) {
			errors.add(vhdlCompilerPathOf(cadencePath));
		}

		if (!(new File(verilogCompilerPathOf(cadencePath)).exists())) {
			errors.add(verilogCompilerPathOf(cadencePath));
		}

		return errors;
	}

	/**
	 * A null argument falls back to the installation path from the preferences.
	 */
	public Set<String> validateInstallation(@Nullable File cadencePath) {
		final Set<String> toReturn;

		if (cadencePath == null) {
			toReturn = validateInstallation(getCadenceNCSimPath());
		} else {
			toReturn = validateInstallation(cadencePath.getPath());
		}

		return toReturn;
	}

	/**
	 * Deletes the provided design unit.
	 * 
	 * @param designUnitName
	 *            the design unit name provided as QualifiedName
	 * @param console
	 *            the console
	 * @param monitor
	 *            the progress monitor
	 * @return output of the tool
	 */
	public Iterable<String> deleteDesignUnit(QualifiedName designUnitName, File workingDirectory, MessageConsole console,
			IProgressMonitor monitor) {
		// Builds the identifier from segments 0 and 1, plus segment 2 when present; segments after
		// the third are ignored. The name must have at least two segments.
		final String ncDesignId = designUnitName.getFirstSegment() + "" + designUnitName.getSegment(1)
				+ (designUnitName.getSegmentCount() > 2 ? "" + designUnitName.getSegment(2) : "");

		final ArrayList<String> arguments = CollectionLiterals.newArrayList();
		// The remover executable comes first, then the user arguments, and the design identifier
		// is always last.
		arguments.add(removerPathOf(getCadenceNCSimPath()));
		final IPreference<String> removerPreference = preferences != null ? preferences.argumentsNcRm : null;
		final String removerArguments = removerPreference != null ? removerPreference.getValue() : null;
		Iterables.addAll(arguments, StringPreference.split(removerArguments));
		arguments.add(ncDesignId);

		return execute(workingDirectory, arguments, console, monitor);
	}

	/**
	 * Executes the VHDL compiler from the NCSim tooling.
	 *
	 * @param project
	 *            the project
	 * @param library
	 *            the library
	 * @param listUris
	 *            the list URIs
	 * @param console
	 *            the console
	 * @param monitor
	 *            the monitor
	 * @return the iterable
	 */
	public Iterable<String> ncvhdl(IProject project, Library library, HdlVersion version, List<URI> listUris,
			File workingDirectory, MessageConsole console, IProgressMonitor monitor) {
		final String vhdlCompilerPath = getVhdlCompilerPath();

		// Every URI is appended after the library option, so all sources go into one compiler run.
		List<String> arguments = vhdlArguments(vhdlCompilerPath, library, version);
		Iterables.addAll(arguments, toArgumentList(listUris));

		return execute(workingDirectory, arguments, console, monitor);
	}

	/**
	 * Executes the Verilog compiler from the NCSim tooling.
	 *
	 * @param project
	 *            the project
	 * @param library
	 *            the library
	 * @param listUris
	 *            the list URIs
	 * @param console
	 *            the console
	 * @param monitor
	 *            the monitor
	 * @return the iterable
	 */
	public Iterable<String> ncvlog(IProject project, Library library, HdlVersion version, List<URI> listUris,
			File workingDirectory, MessageConsole console, IProgressMonitor monitor) {

		final String verilogCompilerPath = getVerilogCompilerPath();

		// Unlike the VHDL path, this accepts exactly one source URI.
		List<String> arguments = verilogArguments(verilogCompilerPath, library, version, listUris);

		return execute(workingDirectory, arguments, console, monitor);
	}

	/**
	 * Maps the version's string form to a command-line flag, and an unrecognised version yields an
	 * empty string that the callers skip. The version must not be null, since toString is called
	 * on it directly.
	 */
	protected String getVhdlVersionArgument(HdlVersion version) {
		final String versionAsString = version.toString();
		if (versionAsString != null) {
			if (versionAsString.equals(STRINGS[18]) || versionAsString.equals(STRINGS[5])) {
				return STRINGS[19];
			}
			if (versionAsString.equals(STRINGS[8])) {
				return STRINGS[12];
			}
			return "";
		}
		return "";

	}

	protected String getVerilogVersionArgument(HdlVersion version) {
		final String versionAsString = version.toString();
		if (versionAsString != null) {
			if (versionAsString.equals(STRINGS[9])) {
				return STRINGS[17];
			}
			return "";
		}
		return "";

	}

	private List<String> vhdlArguments(String vhdlCompilerPath, Library library, HdlVersion version) {
		ArrayList<String> arguments = CollectionLiterals.newArrayList();
		arguments.add(vhdlCompilerPath);

		final String versionArgument = getVhdlVersionArgument(version);
		if (!versionArgument.isEmpty()) {
			arguments.add(versionArgument);
		}

		final IPreference<String> vhdlPreference = preferences != null ? preferences.argumentsNcVhdl : null;
		final String vhdlArguments = vhdlPreference != null ? vhdlPreference.getValue() : null;
		Iterables.addAll(arguments, StringPreference.split(vhdlArguments));
		// STRINGS[15] is followed immediately by the library name; the two must stay adjacent and
		// in this order.
		arguments.add(STRINGS[15]);
		arguments.add(library.getLibraryName());
		return arguments;
	}

	private List<String> verilogArguments(String verilogCompilerPath, Library library, HdlVersion version,
			List<URI> listUris) {

		ArrayList<String> arguments = CollectionLiterals.newArrayList();
		arguments.add(verilogCompilerPath);
		final IPreference<String> verilogPreference = preferences != null ? preferences.argumentsNcVlog : null;
		final String verilogArguments = verilogPreference != null ? verilogPreference.getValue() : null;
		Iterables.addAll(arguments, StringPreference.split(verilogArguments));
		arguments.add(STRINGS[15]);
		arguments.add(library.getLibraryName());
		// For Verilog the version flag comes after the library option, whereas for VHDL it follows
		// the executable.
		final String versionArgument = getVerilogVersionArgument(version);
		if (!versionArgument.isEmpty()) {
			arguments.add(versionArgument);
		}

		// Checked only after the preference arguments have been read; any count other than one
		// throws IllegalArgumentException.
		if (listUris.size() != 1) {
			throw new IllegalArgumentException();
		}
		URI uri = listUris.get(0);
		IProject project = EclipseUtils.getProject(uri);
		IFile ifile = getIFile(uri, project);
		// If the URI does not resolve to a workspace file, neither the parent directory option nor
		// the source is added, and the tool runs without a source file.
		if (ifile != null) {
			IContainer parent = ifile.getParent();
			arguments.add(STRINGS[3]);
			arguments.add(file2Argument(parent));
			Iterables.addAll(arguments, toArgumentList(listUris));
		}
		return arguments;
	}

	private Iterable<String> execute(final File workingDirectory, final List<String> arguments,
			final MessageConsole console, final IProgressMonitor monitor) {
		// Copies the process environment into a new map so the JVM's own environment is left
		// unchanged; STRINGS[10] is set to the installation path.
		final HashMap<String, String> envs = CollectionLiterals.newHashMap();
		envs.putAll(System.getenv());
		final String pathEnv = envs.get(STRINGS[7]);
		envs.put(STRINGS[10], getCadenceNCSimPath());
		
		// Builds the new value for the STRINGS[7] variable: the installation path followed by
		// STRINGS[16], then the installation path followed by STRINGS[11], and finally any
		// previous value of that variable, so the installation entries take priority.
		final StringConcatenation stringConcatenation = new StringConcatenation();
		stringConcatenation.append(getCadenceNCSimPath());
		stringConcatenation.append(STRINGS[16]);
		stringConcatenation.append(getCadenceNCSimPath());
		stringConcatenation.append(STRINGS[11]);
		if (pathEnv != null && !pathEnv.isEmpty()) {
			stringConcatenation.append("");
			stringConcatenation.append(pathEnv);
		}
		envs.put(STRINGS[7], stringConcatenation.toString());
		// The first array element is the executable path placed there by the argument builders.
		return processBuilderService.execWithConsole(workingDirectory, console, monitor, envs,
				arguments.toArray(new String[] {}));
	}

    /**
     * Returns a fixed entry from STRINGS and does not depend on the configured installation.
     */
    public String getIniFileName() {
    	return STRINGS[2];
    }

}
