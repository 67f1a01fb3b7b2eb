// Stand-in for the host IDE's toolchain helper: it runs a tool for real and turns resources into its arguments.
package com.evrolia.hdt.toolchains.builder.external;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.console.MessageConsole;

import com.evrolia.hdt.shared.utils.EclipseUtils;
import com.google.inject.Inject;

public class ToolchainHelper {
	@Inject
	protected ProcessBuilderService processBuilderService;

	public static class ProcessBuilderService {
		/** Runs the program in the folder with that environment, echoes its output (on standard output) and returns its lines. */
		public List<String> execWithConsole(File directory, MessageConsole console, IProgressMonitor monitor,
				Map<String, String> environment, String... arguments) {
			ProcessBuilder builder = new ProcessBuilder(arguments).directory(directory).redirectErrorStream(true);
			builder.environment().clear();
			builder.environment().putAll(environment);
			List<String> lines = new ArrayList<>();
			try {
				Process process = builder.start();
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						System.out.println(line);
						lines.add(line);
					}
				}
				process.waitFor();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return lines;
		}
	}

	protected List<String> toArgumentList(List<URI> uris) {
		return uris.stream().map(URI::toFileString).collect(Collectors.toList());
	}

	protected IFile getIFile(URI uri, IProject project) {
		return project == null ? null : EclipseUtils.resource(IFile.class, new File(uri.toFileString()));
	}

	protected String file2Argument(IResource resource) {
		return resource.getLocation().toOSString();
	}
}
