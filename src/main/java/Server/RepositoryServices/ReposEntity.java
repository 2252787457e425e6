/*
 * Stores each component as one XML file and hands out typed wrappers. forElement wraps an incoming
 * element, and exists, save and setSyncCompiled work on the file for its type and name. load and
 * names read the repository back, and compile runs the system Java compiler over the element's
 * text. The element is the stored state, and its syncCompiled attribute records whether the
 * current source was compiled. A wrapper needs its element, from forElement or load, before save,
 * setSyncCompiled or compile is called.
 */
package Server.RepositoryServices;

import CxCommon.Exceptions.InterchangeExceptions;
import CxCommon.Exceptions.RepositoryException;
import CxCommon.metadata.client.NodeReader;
import CxCommon.metadata.client.NodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.w3c.dom.Element;

/**
 * A component of the repository: a Java class kept as the element that deploy and update send,
 * <NativeMap name="OrderMap">source</NativeMap>, in the file TYPE/NAME.xml of the repository
 * folder (system property repository.dir, "repository" when unset).
 */
public abstract class ReposEntity {
	private final String m_type;
	private String m_name;
	private Element m_element;

	protected ReposEntity(String type) {
		m_type = type;
	}

	/** The repository class for a component element, or null for an element of no component kind or with no name. */
	public static ReposEntity forElement(Element element) {
		ReposEntity entity = element.getTagName().equals("NativeMap") ? new ReposNativeMapDefinition()
			: element.getTagName().equals("CollaborationTemplate") ? new ReposCollaborationTemplate() : null;
		// getAttribute gives empty text for a missing attribute, so a <NativeMap> with no name is
		// refused like an unknown tag.
		if (entity == null || element.getAttribute("name").isEmpty()) {
			return null;
		}
		entity.m_name = element.getAttribute("name");
		entity.m_element = element;
		return entity;
	}

	public String getType() {
		return m_type;
	}

	public String getEntityName() {
		return m_name;
	}

	/** Whether a component of this type and name stands in the repository. */
	public boolean exists() {
		return file(m_type, m_name).exists();
	}

	/** Puts this component in the repository, new or over the one there, no longer sync compiled. */
	public void save() throws IOException {
		// Dropping the attribute before writing means new source is never stored as already
		// compiled.
		m_element.removeAttribute("syncCompiled");
		store();
	}

	/** Marks this component in the repository as compiled. */
	public void setSyncCompiled() {
		m_element.setAttribute("syncCompiled", "true");
		try {
			store();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void store() throws IOException {
		File file = file(m_type, m_name);
		// Creates the type folder on first save; an existing file is overwritten.
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			NodeWriter.print(m_element, out, true);
		}
	}

	/** Loads the component name of this type from the repository into this, which it returns. */
	protected ReposEntity load(String name) throws RepositoryException {
		try (InputStream in = new FileInputStream(file(m_type, name))) {
			m_element = NodeReader.parse(in).getDocumentElement();
			m_name = name;
			return this;
		} catch (IOException e) {
			throw new RepositoryException("The " + m_type + " " + name + " cannot be read: " + e.getMessage());
		}
	}

	/** The names of the components of this type in the repository. */
	protected static List<String> names(String type) {
		List<String> names = new ArrayList<>();
		// list returns null when the type folder is missing, which the next line turns into no
		// names.
		String[] files = folder(type).list((dir, f) -> f.endsWith(".xml"));
		for (String f : files == null ? new String[0] : files) {
			names.add(f.substring(0, f.length() - ".xml".length()));
		}
		// Natural String order, so "BadMap" comes before "GoodMap" and upper case sorts before
		// lower case.
		names.sort(null);
		return names;
	}

	/** Compiles the component's source with warnings on: the compiler's output lines. */
	public Enumeration compile() throws InterchangeExceptions {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		if (javac == null) {
			throw new InterchangeExceptions("This runtime has no Java compiler");
		}
		try {
			Path dir = Files.createTempDirectory("compile");
			// javac requires a public class to sit in a file of its own name, so the class in the
			// source must carry the component name.
			Path source = Files.writeString(dir.resolve(m_name + ".java"), m_element.getTextContent());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// -Xlint turns on all warnings; messages from both compiler streams gather in out, and
			// class files go to the temporary folder.
			javac.run(null, out, out, "-Xlint", "-d", dir.toString(), source.toString());
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order lists files before their folders, so each folder is empty by the
				// time it is deleted.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
			// Strips the folder so lines read "BadMap.java:1: error: ';' expected" rather than
			// carrying the temporary path.
			String output = out.toString().replace(dir + File.separator, "");
			// \R splits on any line break; empty output gives an empty enumeration rather than one
			// blank line.
			return new Vector<>(output.isEmpty() ? List.of() : Arrays.asList(output.split("\\R"))).elements();
		} catch (IOException e) {
			throw new InterchangeExceptions(e.getMessage());
		}
	}

	private static File folder(String type) {
		return new File(System.getProperty("repository.dir", "repository"), type);
	}

	private static File file(String type, String name) {
		return new File(folder(type), name + ".xml");
	}
}
