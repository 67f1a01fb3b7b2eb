// Stand-in for the host IDE's Eclipse utilities, and for the Eclipse workspace and the OSGi framework, which run only
// inside the IDE: projects, files and folders are proxies over plain folders and files, and the bundle loads its
// classes from the class path.
package com.evrolia.hdt.shared.utils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public final class EclipseUtils {
	private static final List<IProject> projects = new CopyOnWriteArrayList<>();

	/** The open project whose folder holds the file of the URI, or null. */
	public static IProject getProject(URI uri) {
		for (IProject project : projects)
			if (new File(uri.toFileString()).getAbsoluteFile().toPath().startsWith(project.getLocation().toFile().toPath()))
				return project;
		return null;
	}

	public static IProject openProject(File folder) {
		IProject project = resource(IProject.class, folder.getAbsoluteFile());
		projects.add(project);
		return project;
	}

	public static <T> T resource(Class<T> type, File file) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getFile":
				return resource(IFile.class, new File(file, (String) args[0]));
			case "getParent":
				return resource(IContainer.class, file.getParentFile());
			case "getLocation":
				return new Path(file.getAbsolutePath());
			case "getName":
				return file.getName();
			case "exists":
				return file.exists();
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return file.toString();
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		}));
	}

	/** A context of a bundle that loads classes from the class path. */
	public static BundleContext bundleContext() {
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> method.getName().equals("loadClass") ? Class.forName((String) args[0]) : null);
		return (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class },
				(proxy, method, args) -> method.getName().equals("getBundle") ? bundle : null);
	}
}
