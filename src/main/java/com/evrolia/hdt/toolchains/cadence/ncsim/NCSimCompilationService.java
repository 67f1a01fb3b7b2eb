package com.evrolia.hdt.toolchains.cadence.ncsim;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;
import com.evrolia.hdt.shared.annotations.Nullable;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.resource.Language;
import com.evrolia.hdt.toolchains.builder.ExternalCompilerCompileDirectoryManager;
import com.evrolia.hdt.toolchains.builder.external.AbstractCompilationService;
import com.evrolia.hdt.toolchains.builder.external.MessageParser;
import com.evrolia.hdt.toolchains.builder.external.MessageParsers;
import com.evrolia.hdt.toolchains.builder.external.ToolchainHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.xbase.lib.Extension;

@NonNullByDefault
public class NCSimCompilationService extends AbstractCompilationService {

	private static final Logger logger = Logger.getLogger(NCSimCompilationService.class);

	@Inject @Extension private NCSimHelper ncSimHelper;

	@Override
	public void initializeIniFile(IProject project, ExternalCompilerCompileDirectoryManager compileInfoFolder,
			IProgressMonitor monitor) {
		super.initializeIniFile(project, compileInfoFolder, monitor);
		File compileDirectory = getCompileDir(compileInfoFolder, project);
		IFile nclibsFile = project.getFile(strings[3]);
		if (nclibsFile.exists()) {
			copyIniFile(nclibsFile, compileDirectory);
		} else {
			try {
				getIniFile(compileDirectory).createNewFile();
			} catch (IOException exception) {
				logger.warn(strings[0], exception);
			}
		}
	}

	protected void addLibrary(Library lib, File compileInfoDir, IProgressMonitor monitor) {
	}

	protected void mapLibrary(IProject project, Library lib, File compileInfoDir, File libDir, IProgressMonitor monitor) {
		File libFile = getLibFile(compileInfoDir);
		StringConcatenation message = new StringConcatenation();
		message.append(strings[1]);
		message.append(lib.getLibraryName());
		message.append(strings[5]);
		message.append(libFile.getName());
		printToConsole(message.toString());
		CadenceLibFileHelper libFileHelper = new CadenceLibFileHelper(libFile);
		libFileHelper.mapLibrary(lib, libDir);
		libFileHelper.write();
		if (!libDir.exists() && !libDir.mkdirs())
			logger.warn(new StringBuilder(strings[2]).append(libDir).toString());
	}

	public void deleteDesignUnit(File compileDir, IProgressMonitor monitor, QualifiedName designUnitName) {
		ncSimHelper.deleteDesignUnit(designUnitName, compileDir, findConsole(), monitor);
	}

	private File getLibFile(File compileInfoFolder) {
		return new File(compileInfoFolder, strings[6]);
	}

	private File getIniFile(File compileInfoFolder) {
		return new File(compileInfoFolder, strings[3]);
	}

	public void createIniFile(File compileInfoDir, IProgressMonitor monitor) {
		File libFile = getLibFile(compileInfoDir);
		CadenceLibFileHelper libFileHelper = new CadenceLibFileHelper(libFile);
		libFileHelper.initDefault(ncSimHelper.getCadenceNCSimPath());
		libFileHelper.write();
	}

	public String getCompilerName() {
		return strings[4];
	}

	protected boolean canCompileIncrementally() {
		return true;
	}

	public boolean canDeletePrimaryUnits() {
		return true;
	}

	public boolean canDeleteSecundaryUnits() {
		return true;
	}

	public Set<String> validateInstallation(@Nullable File cadencePath) {
		return ncSimHelper.validateInstallation(cadencePath);
	}

	public MessageParser[] getMessageParsers() {
		return new MessageParser[] { MessageParsers.NCSIM };
	}

	public boolean isValidInstallationPath() {
		return validateInstallation(null).isEmpty();
	}

	public boolean isValidInstallationPath(String installationPath) {
		return ncSimHelper.validateInstallation(installationPath).isEmpty();
	}

	protected Iterable<String> executeCompiler(File compileInfoDirectory, IProgressMonitor monitor, IProject project,
			Library library, HdlVersion version, List<URI> sources) {
		Iterable<String> messages = null;
		Language language = version.getLanguage();
		if (language != null)
			switch (language) {
			case Vhdl:
				messages = ncSimHelper.ncvhdl(project, library, version, sources, compileInfoDirectory, findConsole(),
						monitor);
				break;
			case Verilog:
				messages = ncSimHelper.ncvlog(project, library, version, sources, compileInfoDirectory, findConsole(),
						monitor);
				break;
			default:
				break;
			}
		return messages;
	}

	protected ToolchainHelper getToolchainHelper() {
		return ncSimHelper;
	}

	// only VHDL is compiled in parallel
	protected boolean canCompileParallel(Language language) {
		if (language == null)
			return false;
		switch (language) {
		case Verilog:
			return false;
		case Vhdl:
			return true;
		default:
			return false;
		}
	}

	private static final String[] strings;

	// decodes the string table: two blocks of length-prefixed chunks, each XOR-masked
	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] data = { "", "" };
		char[] firstChunkLengths = { '\u001e', '\u0004' };
		for (int block = 0; block < data.length; block++) {
			String blockData = data[block];
			int dataLength = blockData.length();
			char chunkLength = firstChunkLengths[block];
			int position = -1;
			while (dataLength > 0) {
				position++;
				char[] chars = blockData.substring(position, position + chunkLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 232;
						break;
					case 1:
						mask = 231;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 114;
						break;
					case 4:
						mask = 120;
						break;
					case 5:
						mask = 191;
						break;
					default:
						mask = 171;
						break;
					}
					chars[index] = (char) (chars[index] ^ mask);
				}
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) < dataLength) {
					chunkLength = blockData.charAt(position);
					continue;
				}
				break;
			}
		}
		strings = decoded;
	}

}
