/*
 * Unzips in one pass: each entry's bytes are read to the end of that entry and parsed on their
 * own. A failure names the entry, as in "a.xml: ...". Data that yields no entry ends in
 * IOException, so a caller that gets a list has at least one root.
 */
package Server.metadata;

import CxCommon.metadata.client.NodeReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;

/** Reads a zip whose entries are XML files. */
public class XmlZipReader {
	/** The root element of each entry, throwing IOException for no entry or an entry that isn't XML. */
	public List<Element> read(InputStream in) throws IOException {
		List<Element> roots = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				try {
					roots.add(NodeReader.parse(new ByteArrayInputStream(zip.readAllBytes())).getDocumentElement());
				} catch (IOException e) {
					throw new IOException(entry.getName() + ": " + e.getMessage(), e);
				}
			}
		}
		if (roots.isEmpty()) {
			throw new IOException("The packet is no zip or holds no entry");
		}
		return roots;
	}
}
