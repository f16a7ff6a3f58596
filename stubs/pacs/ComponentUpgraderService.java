// Stand-in for the PACS server's component upgrader (/ComponentUpgraderService/ComponentUpgraderService,
// ComponentUpgraderProtocol1 -> ComponentUpgraderService1), serving what the folder holds under
// components/<component>/<version>/: the manifest of a component version lists each file there
// (type FILE, its SHA-1 as UpgraderUtils computes it, its path below the version folder, its size);
// files are downloaded by that hash, and verifyHashes answers the hashes no file has.
package pacs;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.upgrader.client.UpgraderUtils;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ComponentUpgraderService implements ComponentUpgraderService1 {
    private final Path mRoot;

    public ComponentUpgraderService(Path folder) {
        mRoot = folder.resolve("components");
    }

    public List verifyHashes(List fileNames) throws ServiceException {
        List<String> missing = new ArrayList<String>();
        for (Object hash : fileNames) {
            if (file((String) hash) == null) {
                missing.add((String) hash);
            }
        }
        return missing;
    }

    public InputStream download(String hash) throws ServiceException {
        Path file = file(hash);
        if (file == null) {
            throw new ServiceException("No file of hash " + hash);
        }
        try {
            return Files.newInputStream(file);
        } catch (IOException e) {
            throw new ServiceException("Cannot read " + file + ": " + e);
        }
    }

    /** The manifest of the component's version folder, or null when the folder holds no such version. */
    public InputStream getManifest(String component, String version) throws ServiceException {
        Path dir = mRoot.resolve(component).resolve(version);
        if (!Files.isDirectory(dir)) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest component=\"")
            .append(escape(component)).append("\" version=\"").append(escape(version)).append("\">\n");
        for (Path file : files(dir)) {
            long size = file.toFile().length();
            xml.append("  <entry type=\"FILE\" hash=\"").append(hash(file)).append("\" path=\"")
                .append(escape(dir.relativize(file).toString())).append("\" size=\"").append(size)
                .append("\" sizeOnDisk=\"").append(size).append("\"/>\n");
        }
        return new ByteArrayInputStream(xml.append("</manifest>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The file under components/ with that hash, or null. */
    private Path file(String hash) throws ServiceException {
        for (Path file : files(mRoot)) {
            if (hash(file).equals(hash)) {
                return file;
            }
        }
        return null;
    }

    private static List<Path> files(Path dir) throws ServiceException {
        if (!Files.isDirectory(dir)) {
            return new ArrayList<Path>();
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new ServiceException("Cannot list " + dir + ": " + e);
        }
    }

    private static String hash(Path file) throws ServiceException {
        try {
            return UpgraderUtils.computeSHA(file.toFile());
        } catch (Exception e) {
            throw new ServiceException("Cannot hash " + file + ": " + e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
