/*
 * Parses the manifest XML into a Header and a list of UpgraderManifestEntry objects, and holds
 * them for comparison with another manifest. read builds the DOM and reads the root's component
 * and version attributes. It then reads the five attributes of each entry element. Every malformed
 * part ends as a ManifestParsingException, while IOException from the stream passes through. The
 * entry list belongs to the manifest: getEntries exposes it live, and removeEntries prunes it.
 */
package com.syrobex.upgrader.client.manifest;

import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry.UpgraderManifestEntryType;
import com.syrobex.upgrader.client.manifest.exception.ManifestParsingException;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;
import com.syrobex.upgrader.lib.exception.UpgraderComponentVersionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The list of files that make up one version of a component, as the upgrade service serves it and
 * as it is kept beside the installed component:
 *
 * <pre>
 * &lt;manifest component="MultiModal" version="3.1"&gt;
 *   &lt;entry type="FILE" hash="..." path="lib/a.jar" size="1200" sizeOnDisk="1200"/&gt;
 * &lt;/manifest&gt;
 * </pre>
 */
public class UpgraderManifest {

    /**
     * The component the manifest describes and its version.
     */
    public static class Header {
        private final String mComponentName;
        private final UpgraderComponentVersion mComponentVersion;

        public Header(String componentName, UpgraderComponentVersion componentVersion) {
            mComponentName = componentName;
            mComponentVersion = componentVersion;
        }

        public String getComponentName() {
            return mComponentName;
        }

        public UpgraderComponentVersion getComponentVersion() {
            return mComponentVersion;
        }
    }

    private final Header mHeader;
    private final List<UpgraderManifestEntry> mEntries;

    public UpgraderManifest(Header header, List<UpgraderManifestEntry> entries) {
        mHeader = header;
        // The list is copied, so removeEntries changes this manifest only and never the caller's
        // list.
        mEntries = new ArrayList<UpgraderManifestEntry>(entries);
    }

    /**
     * Reads a manifest; the stream is read to its end but not closed. An entry type this client
     * does not know becomes UNKNOWN.
     */
    public static UpgraderManifest read(InputStream inputStream) throws ManifestParsingException, IOException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
        } catch (SAXException e) {
            // SAXException and ParserConfigurationException are wrapped. An IOException from
            // reading the stream is thrown as is.
            throw new ManifestParsingException("The manifest is not well-formed XML", e);
        } catch (ParserConfigurationException e) {
            throw new ManifestParsingException("No XML parser for the manifest", e);
        }
        Element root = document.getDocumentElement();
        Header header;
        try {
            header = new Header(getAttribute(root, "component"),
                    UpgraderComponentVersion.parseVersion(getAttribute(root, "version")));
        } catch (UpgraderComponentVersionException e) {
            throw new ManifestParsingException("Invalid manifest version", e);
        }
        List<UpgraderManifestEntry> entries = new ArrayList<UpgraderManifestEntry>();
        // The search finds entry elements at any depth below the root, in document order, so
        // entries keep their listed order.
        NodeList nodes = root.getElementsByTagName("entry");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            try {
                // A missing attribute throws from getAttribute before any entry is built. An
                // unrecognised type string still yields an entry.
                entries.add(new UpgraderManifestEntry(parseType(getAttribute(node, "type")), getAttribute(node, "hash"),
                        getAttribute(node, "path"), Long.valueOf(getAttribute(node, "size")),
                        Long.valueOf(getAttribute(node, "sizeOnDisk"))));
            } catch (NumberFormatException e) {
                // The number is 1-based: a bad size on the third entry reports "entry 3". A value
                // such as "12.5" or an empty string fails here.
                throw new ManifestParsingException("Invalid size in manifest entry " + (i + 1), e);
            }
        }
        return new UpgraderManifest(header, entries);
    }

    private static String getAttribute(Element element, String name) throws ManifestParsingException {
        // Element.getAttribute returns an empty string for an absent attribute, so presence is
        // checked first to turn absence into an error.
        if (!element.hasAttribute(name)) {
            throw new ManifestParsingException("Missing attribute " + name + " in manifest element "
                    + element.getTagName());
        }
        return element.getAttribute(name);
    }

    private static UpgraderManifestEntryType parseType(String type) {
        try {
            // valueOf is case-sensitive: "FILE" maps to FILE, but "file" falls through to UNKNOWN.
            return UpgraderManifestEntryType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return UpgraderManifestEntryType.UNKNOWN;
        }
    }

    public Header getHeader() {
        return mHeader;
    }

    public List<UpgraderManifestEntry> getEntries() {
        // The returned list is the manifest's own, so changes made through it show in this
        // manifest.
        return mEntries;
    }

    public void removeEntries(Collection<UpgraderManifestEntry> entries) {
        // removeAll matches by equals, which compares type, hash and path but not the two sizes.
        mEntries.removeAll(entries);
    }
}
