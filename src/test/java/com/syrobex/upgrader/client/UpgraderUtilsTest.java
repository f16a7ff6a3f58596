/*
 * Exercises the upgrader client's manifest handling. Manifests are built from XML strings and
 * parsed through UpgraderManifest.read, then compared with UpgraderUtils.compareManifests. The add
 * and delete lists are flattened to path@hash strings so their order is compared too. An entry
 * lacking a hash must raise ManifestParsingException, and computeSHA is checked against a fixed
 * digest of a small temporary file.
 */
package com.syrobex.upgrader.client;

import static org.junit.Assert.assertEquals;

import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.manifest.exception.ManifestParsingException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class UpgraderUtilsTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Wraps the entries in a manifest element with a fixed component and the given version,
     * encodes it as UTF-8 and parses it; parsing errors propagate to the test.
     */
    private static UpgraderManifest manifest(String version, String entries) throws Exception {
        String xml = "<manifest component=\"MultiModal\" version=\"" + version + "\">" + entries + "</manifest>";
        return UpgraderManifest.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /**
     * Every entry gets the same size and sizeOnDisk, so entries differ only in type, hash and
     * path.
     */
    private static String entry(String type, String hash, String path) {
        return "<entry type=\"" + type + "\" hash=\"" + hash + "\" path=\"" + path + "\" size=\"10\" sizeOnDisk=\"20\"/>";
    }

    /**
     * Takes a raw List and casts each element to UpgraderManifestEntry, so a list of any other
     * type fails with ClassCastException; the output keeps the input order.
     */
    private static List<String> paths(List entries) {
        String[] paths = new String[entries.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = ((UpgraderManifestEntry) entries.get(i)).getOutputPath() + "@"
                    + ((UpgraderManifestEntry) entries.get(i)).getHash();
        }
        return Arrays.asList(paths);
    }

    @Test
    public void diffAddsNewAndChangedFilesAndDeletesDroppedOnes() throws Exception {
        UpgraderManifest installed = manifest("3.1", entry("FILE", "h1", "lib/a.jar") + entry("FILE", "h2", "lib/b.jar")
                + entry("PACKAGE", "h3", "bin"));
        UpgraderManifest target = manifest("3.2", entry("FILE", "h1", "lib/a.jar") + entry("FILE", "h4", "lib/b.jar")
                + entry("FILE", "h5", "lib/c.jar"));

        UpgraderDiff diff = UpgraderUtils.compareManifests(installed, target);

        // a.jar has hash h1 on both sides and is left out; b.jar changed from h2 to h4 and c.jar
        // is new, so both are added with the target's hashes, in target order.
        assertEquals(Arrays.asList("lib/b.jar@h4", "lib/c.jar@h5"), paths(diff.getFilesToAdd()));
        // The bin package is missing from the target, so it is deleted with its installed hash h3;
        // b.jar is not listed here even though its hash changed.
        assertEquals(Arrays.asList("bin@h3"), paths(diff.getFilesToDelete()));
        assertEquals("3.2", target.getHeader().getComponentVersion().getVersionString());
        assertEquals(UpgraderManifestEntry.UpgraderManifestEntryType.PACKAGE, installed.getEntries().get(2).getType());
    }

    @Test(expected = ManifestParsingException.class)
    public void entryWithoutHashIsRejected() throws Exception {
        // The entry has every attribute the entry helper writes except hash.
        manifest("3.1", "<entry type=\"FILE\" path=\"lib/a.jar\" size=\"1\" sizeOnDisk=\"1\"/>");
    }

    @Test
    public void shaIsTheLowerCaseHexDigestOfTheContent() throws Exception {
        File file = mFolder.newFile("abc.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("US-ASCII"));
        out.close();

        // The expected value is the 40-character lower-case hex digest of the three ASCII bytes of
        // abc.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", UpgraderUtils.computeSHA(file));
    }
}
