/*
 * Stand-in for the PET/CT fusion program that the viewer's fusion tool launches (not part of this
 * repository): installed as CFusion/ beside the viewer (version.txt, fusion.bat), run as
 * "fusion.bat <index>". It reads the index the viewer writes ([StudyIndex_n] sections of
 * SeriesIndex_n = exported series folders), registers the PET (or NM) series on the CT (or MR) series
 * of the first section by their patient coordinates, and shows each CT slice with the PET resampled
 * onto it in a hot colour scale (red to yellow). When the index names an ExportDirectory ([General]),
 * Save writes the fused slice shown there as a DICOM secondary capture of the CT's study, which the
 * viewer uploads to the PACS.
 */
package cfusion;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomWriter;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FusionApp {

    /** One image of a series: its plane in patient coordinates and its rescaled values. */
    static final class Slice {
        double[] position = new double[3];
        double[] row = new double[3];
        double[] column = new double[3];
        double rowSpacing;
        double columnSpacing;
        int rows;
        int columns;
        String modality;
        double[] values;
        DicomObject dicom;

        double along(double[] normal) {
            return dot(position, normal);
        }
    }

    public static void main(String[] args) throws Exception {
        List<List<Slice>> series = new ArrayList<List<Slice>>();
        for (String folder : readFirstStudy(new File(args[0]))) {
            series.add(readSeries(new File(folder)));
        }
        List<Slice> base = null;
        List<Slice> overlay = null;
        for (List<Slice> s : series) {
            String modality = s.isEmpty() ? "" : s.get(0).modality;
            if ((modality.equals("CT") || modality.equals("MR")) && base == null) {
                base = s;
            } else if ((modality.equals("PT") || modality.equals("NM")) && overlay == null) {
                overlay = s;
            }
        }
        if (base == null || overlay == null) {
            System.err.println("fusion: the index names no CT/MR and PET/NM series to fuse");
            System.exit(1);
        }
        final List<Slice> ct = base;
        final List<Slice> pet = overlay;
        final String exportDirectory = readValue(new File(args[0]), "ExportDirectory");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                show(ct, pet, exportDirectory);
            }
        });
    }

    /** The series folders of the index's first [StudyIndex_n] section. */
    static List<String> readFirstStudy(File index) throws IOException {
        List<String> folders = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new FileReader(index));
        try {
            boolean inStudy = false;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                line = line.trim();
                if (line.startsWith("[")) {
                    if (inStudy) {
                        break;
                    }
                    inStudy = line.startsWith("[StudyIndex_");
                } else if (inStudy && line.startsWith("SeriesIndex_") && line.indexOf('=') > 0) {
                    folders.add(line.substring(line.indexOf('=') + 1).trim());
                }
            }
        } finally {
            in.close();
        }
        return folders;
    }

    /** The value of a key of the index, null when it names none. */
    static String readValue(File index, String key) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(index));
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().startsWith(key + "=")) {
                    return line.substring(line.indexOf('=') + 1).trim();
                }
            }
        } finally {
            in.close();
        }
        return null;
    }

    /** The series' images, sorted along the slice normal. */
    static List<Slice> readSeries(File folder) throws Exception {
        List<Slice> slices = new ArrayList<Slice>();
        File[] files = folder.listFiles();
        for (int f = 0; files != null && f < files.length; f++) {
            DicomObject dicom = new DicomObject();
            InputStream in = new FileInputStream(files[f]);
            try {
                dicom.read(in, true);
            } catch (Exception e) {
                continue;
            } finally {
                in.close();
            }
            Slice s = new Slice();
            s.dicom = dicom;
            s.modality = String.valueOf(dicom.get(81)).trim();
            for (int i = 0; i < 3; i++) {
                s.position[i] = number(dicom.get(440, i), 0);
                s.row[i] = number(dicom.get(441, i), 0);
                s.column[i] = number(dicom.get(441, i + 3), 0);
            }
            s.rowSpacing = number(dicom.get(470, 0), 1);
            s.columnSpacing = number(dicom.get(470, 1), 1);
            s.rows = (int) number(dicom.get(466), 0);
            s.columns = (int) number(dicom.get(467), 0);
            double slope = number(dicom.get(490), 1);
            double intercept = number(dicom.get(489), 0);
            byte[] pixels = (byte[]) dicom.get(1184);
            s.values = new double[s.rows * s.columns];
            for (int p = 0; p < s.values.length && 2 * p + 1 < pixels.length; p++) {
                s.values[p] = ((pixels[2 * p] & 0xff) | (pixels[2 * p + 1] & 0xff) << 8) * slope + intercept;
            }
            slices.add(s);
        }
        if (!slices.isEmpty()) {
            final double[] normal = cross(slices.get(0).row, slices.get(0).column);
            slices.sort(new Comparator<Slice>() {
                public int compare(Slice a, Slice b) {
                    return Double.compare(a.along(normal), b.along(normal));
                }
            });
        }
        return slices;
    }

    /** The CT slice in grey with the PET value at each of its pixels' positions in a hot scale. */
    static BufferedImage fuse(Slice ct, List<Slice> pet, double ctMin, double ctMax, double petMax) {
        BufferedImage image = new BufferedImage(ct.columns, ct.rows, BufferedImage.TYPE_INT_RGB);
        double[] normal = cross(pet.get(0).row, pet.get(0).column);
        for (int y = 0; y < ct.rows; y++) {
            for (int x = 0; x < ct.columns; x++) {
                double[] world = new double[3];
                for (int i = 0; i < 3; i++) {
                    world[i] = ct.position[i] + x * ct.columnSpacing * ct.row[i] + y * ct.rowSpacing * ct.column[i];
                }
                double grey = clamp((ct.values[y * ct.columns + x] - ctMin) / (ctMax - ctMin));
                double heat = clamp(petValueAt(pet, normal, world) / petMax);
                double alpha = heat > 0 ? 0.6 : 0;
                int r = (int) (255 * ((1 - alpha) * grey + alpha * clamp(2 * heat)));
                int g = (int) (255 * ((1 - alpha) * grey + alpha * clamp(2 * heat - 1)));
                int b = (int) (255 * (1 - alpha) * grey);
                image.setRGB(x, y, r << 16 | g << 8 | b);
            }
        }
        return image;
    }

    /** The nearest PET voxel's value at a patient position, 0 outside the PET volume. */
    static double petValueAt(List<Slice> pet, double[] normal, double[] world) {
        Slice nearest = null;
        double distance = Double.MAX_VALUE;
        for (Slice s : pet) {
            double d = Math.abs(dot(world, normal) - s.along(normal));
            if (d < distance) {
                distance = d;
                nearest = s;
            }
        }
        double[] offset = new double[3];
        for (int i = 0; i < 3; i++) {
            offset[i] = world[i] - nearest.position[i];
        }
        double thickness = pet.size() > 1 ? Math.abs(pet.get(1).along(normal) - pet.get(0).along(normal)) : 1;
        int x = (int) Math.round(dot(offset, nearest.row) / nearest.columnSpacing);
        int y = (int) Math.round(dot(offset, nearest.column) / nearest.rowSpacing);
        if (distance > thickness / 2 + 1e-6 || x < 0 || y < 0 || x >= nearest.columns || y >= nearest.rows) {
            return 0;
        }
        return nearest.values[y * nearest.columns + x];
    }

    static void show(final List<Slice> ct, final List<Slice> pet, final String exportDirectory) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Slice s : ct) {
            for (double v : s.values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        double petMaximum = 1e-9;
        for (Slice s : pet) {
            for (double v : s.values) {
                petMaximum = Math.max(petMaximum, v);
            }
        }
        final double ctMin = min;
        final double ctMax = max > min ? max : min + 1;
        final double petMax = petMaximum;
        final int size = 512;
        final JLabel view = new JLabel();
        final JSlider slider = new JSlider(0, ct.size() - 1, ct.size() / 2);
        Runnable update = new Runnable() {
            public void run() {
                BufferedImage fused = fuse(ct.get(slider.getValue()), pet, ctMin, ctMax, petMax);
                view.setIcon(new ImageIcon(fused.getScaledInstance(size, size * fused.getHeight() / fused.getWidth(),
                        java.awt.Image.SCALE_FAST)));
                view.setText("slice " + (slider.getValue() + 1) + " / " + ct.size());
            }
        };
        slider.addChangeListener(e -> update.run());
        update.run();
        JFrame frame = new JFrame("PET/CT fusion");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.getContentPane().add(slider, BorderLayout.SOUTH);
        if (exportDirectory != null) {
            final String seriesUid = "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16);
            final JButton save = new JButton("Save");
            final int[] saved = {0};
            save.addActionListener(e -> {
                Slice slice = ct.get(slider.getValue());
                try {
                    saveCapture(fuse(slice, pet, ctMin, ctMax, petMax), slice.dicom, new File(exportDirectory), seriesUid, ++saved[0]);
                    save.setText("Saved " + saved[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            frame.getContentPane().add(save, BorderLayout.EAST);
        }
        frame.pack();
        frame.setVisible(true);
    }

    /** Writes the image as secondary capture <number> of the series, in the CT slice's study. */
    static void saveCapture(BufferedImage image, DicomObject ct, File folder, String seriesUid, int number) throws Exception {
        DicomObject sc = new DicomObject();
        sc.set(62, "1.2.840.10008.5.1.4.1.1.7");
        sc.set(63, seriesUid + "." + number);
        for (int key : new int[] {64, 70, 77, 147, 148, 425}) {
            if (ct.get(key) != null) {
                sc.set(key, ct.get(key));
            }
        }
        sc.set(81, "OT");
        sc.set(97, "PET/CT FUSION");
        sc.set(426, seriesUid);
        sc.set(428, Integer.valueOf(900));
        sc.set(430, Integer.valueOf(number));
        sc.set(461, Integer.valueOf(3));
        sc.set(462, "RGB");
        sc.set(463, Integer.valueOf(0));
        sc.set(466, Integer.valueOf(image.getHeight()));
        sc.set(467, Integer.valueOf(image.getWidth()));
        sc.set(475, Integer.valueOf(8));
        sc.set(476, Integer.valueOf(8));
        sc.set(477, Integer.valueOf(7));
        sc.set(478, Integer.valueOf(0));
        byte[] pixels = new byte[image.getWidth() * image.getHeight() * 3];
        for (int p = 0; p < pixels.length / 3; p++) {
            int rgb = image.getRGB(p % image.getWidth(), p / image.getWidth());
            pixels[3 * p] = (byte) (rgb >> 16);
            pixels[3 * p + 1] = (byte) (rgb >> 8);
            pixels[3 * p + 2] = (byte) rgb;
        }
        sc.set(1184, pixels);
        folder.mkdirs();
        // Written under another name first: the viewer uploads every .dcm file it finds there.
        File part = new File(folder, "fusion-" + number + ".part");
        OutputStream out = new FileOutputStream(part);
        try {
            new DicomWriter().write(sc, out, true);
        } finally {
            out.close();
        }
        part.renameTo(new File(folder, "fusion-" + number + ".dcm"));
    }

    static double number(Object value, double otherwise) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? otherwise : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static double clamp(double v) {
        return Math.max(0, Math.min(1, v));
    }

    static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }
}
