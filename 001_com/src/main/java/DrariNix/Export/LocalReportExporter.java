/*
 * Builds a letter-size PDF with iText from orders the caller keeps in two maps keyed by order id.
 * export opens the file and calls write. write sets margins and a page-number footer, then passes
 * each order and its header to writeOrder, one order per page. writeOrder adds the logo, title and
 * the header table built from headerCell and getFieldValue, then the text sections through
 * addSection and plainText, then the key images. Whether the logo, title and header appear is
 * decided per order from the configuration and the repeat-header setting.
 */
package DrariNix.Export;

import DrariNix.Export.ExportConfiguration.HeaderColumnType;
import DrariNix.Export.ExportConfiguration.HeaderFieldType;
import DrariNix.Gui.OrderStatusProvider;
import DrariNix.Gui.ReportViewer;

import GartaTro.Order;
import GartaTro.OrderHeader;
import GartaTro.Patient;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Writes the reports held by the report viewer to a PDF file, laid out by the export configuration:
 * logo, title, header of the exam's fields, then the report, history and impression (the HTML the
 * panes render, written as text), and the key images of the exam.
 */
public class LocalReportExporter implements ReportExporter {
    /**
     * iText measures in points, 72 to the inch.
     */
    private static final float POINTS_PER_INCH = 72f;
    /**
     * Passed as both width and height when asking for a key image.
     */
    private static final int KEY_IMAGE_SIZE = 256;

    private final Patient mPatient;
    private final Map mOrderIdOrderMap;
    private final Map mOrderIdOrderHeaderMap;
    private final ReportImageProvider mReportImageProvider;
    private final OrderStatusProvider mOrderStatusProvider;
    private final String mExportingOrderId;
    private final boolean mUpdatePacs;
    private final ExportConfiguration mConfiguration;

    /**
     * @param exportingOrderId the key, in both maps, of the order exported on its own
     * @param updatePacs orders are told apart by requested procedure id as well as accession
     */
    public LocalReportExporter(Patient patient, Map orderIdOrderMap, Map orderIdOrderHeaderMap, ReportImageProvider reportImageProvider,
                               OrderStatusProvider orderStatusProvider, String exportingOrderId, boolean updatePacs,
                               ExportConfiguration exportConfiguration) {
        mPatient = patient;
        mOrderIdOrderMap = orderIdOrderMap;
        mOrderIdOrderHeaderMap = orderIdOrderHeaderMap;
        mReportImageProvider = reportImageProvider;
        mOrderStatusProvider = orderStatusProvider;
        mExportingOrderId = exportingOrderId;
        mUpdatePacs = updatePacs;
        mConfiguration = exportConfiguration;
    }

    /**
     * The file is closed in every case, and an iText DocumentException reaches the caller as an
     * IOException that carries it as its cause.
     */
    public void export(File pdfFile, boolean includeAllReports, boolean includeKeyImages, boolean includeImpressions) throws IOException {
        OutputStream out = new FileOutputStream(pdfFile);
        try {
            write(out, includeAllReports, includeKeyImages, includeImpressions);
        } catch (DocumentException e) {
            throw new IOException("Unable to write the report: " + e.getMessage(), e);
        } finally {
            out.close();
        }
    }

    void write(OutputStream out, boolean includeAllReports, boolean includeKeyImages, boolean includeImpressions)
        throws DocumentException, IOException {
        // The footer margin is added to the bottom margin, so with the defaults the bottom margin
        // is (0.5 + 0.25) × 72 = 54 points.
        Document document = new Document(PageSize.LETTER, inches(mConfiguration.getLeftMargin()), inches(mConfiguration.getRightMargin()),
                inches(mConfiguration.getTopMargin()), inches(mConfiguration.getBottomMargin() + mConfiguration.getFooterMargin()));
        // The writer must be attached before open so that content added to the document is written
        // to out.
        PdfWriter.getInstance(document, out);
        // With numbering on, iText appends the page number to the phrase, giving "Page 1", "Page
        // 2" and so on.
        HeaderFooter footer = new HeaderFooter(new Phrase("Page ", FontFactory.getFont(FontFactory.HELVETICA, 8)), true);
        footer.setBorder(HeaderFooter.NO_BORDER);
        footer.setAlignment(Element.ALIGN_CENTER);
        // Set before open so the footer applies from the first page.
        document.setFooter(footer);
        document.open();
        // Either every key of the order map, in that map's iteration order, or just the exporting
        // order. A key missing from either map gives writeOrder a null, which it handles.
        List orderIds = includeAllReports ? new ArrayList(mOrderIdOrderMap.keySet()) : Collections.singletonList(mExportingOrderId);
        boolean first = true;
        for (Iterator it = orderIds.iterator(); it.hasNext();) {
            String orderId = (String) it.next();
            // Each order after the first starts on a new page.
            if (!first) {
                document.newPage();
            }
            // The first order always gets the logo, title and header; later ones get them only
            // when the configuration repeats the header.
            writeOrder(document, (Order) mOrderIdOrderMap.get(orderId), (OrderHeader) mOrderIdOrderHeaderMap.get(orderId),
                    first || mConfiguration.isRepeatHeader(), includeKeyImages, includeImpressions);
            first = false;
        }
        document.close();
    }

    private void writeOrder(Document document, Order order, OrderHeader orderHeader, boolean withHeader, boolean includeKeyImages,
                            boolean includeImpressions) throws DocumentException, IOException {
        // With no image provider there is no logo, and below there are no key images.
        Image logo = mReportImageProvider == null ? null : mReportImageProvider.getLogoImage();
        if (withHeader && mConfiguration.isIncludeLogo() && logo != null) {
            document.add(com.lowagie.text.Image.getInstance(logo, null));
        }
        // Only a non-empty title is written, centred in 16-point bold.
        if (withHeader && mConfiguration.getReportTitle().length() > 0) {
            Paragraph title = new Paragraph(mConfiguration.getReportTitle(), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16));
            title.setAlignment(Element.ALIGN_CENTER);
            document.add(title);
        }
        if (withHeader && mConfiguration.isIncludeHeader()) {
            HeaderFieldType prominent = mConfiguration.getProminentHeaderField();
            // The prominent field is shown by value alone, without a label, above the two-column
            // table.
            document.add(new Paragraph(getFieldValue(prominent, orderHeader), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            table.getDefaultCell().setBorder(0);
            List column1 = mConfiguration.getHeaderFields(HeaderColumnType.FIRST_COLUMN);
            List column2 = mConfiguration.getHeaderFields(HeaderColumnType.SECOND_COLUMN);
            // The table gets as many rows as the longer column. headerCell pads the shorter one
            // with empty cells, so with 4 and 2 fields rows 3 and 4 have an empty second cell and
            // every row stays complete.
            for (int i = 0; i < Math.max(column1.size(), column2.size()); i++) {
                table.addCell(headerCell(column1, i, orderHeader));
                table.addCell(headerCell(column2, i, orderHeader));
            }
            document.add(table);
        }
        if (withHeader && mConfiguration.isIncludeLineSeparator()) {
            document.add(new Chunk(new LineSeparator()));
        }
        // A null order, or an empty or blank text, adds nothing, not even the heading.
        addSection(document, "Report", order == null ? null : order.getReport());
        addSection(document, "History", order == null ? null : order.getHistory());
        if (includeImpressions) {
            addSection(document, "Impression", order == null ? null : order.getImpression());
        }
        // Key images are found by the header's accession, going series by series and then image by
        // image.
        if (includeKeyImages && orderHeader != null && mReportImageProvider != null) {
            String accession = orderHeader.getAccession();
            for (int series = 0; series < mReportImageProvider.getKeyImageSeriesCount(accession); series++) {
                for (int image = 0; image < mReportImageProvider.getImageCountInKeyImageSeries(accession, series); image++) {
                    Image keyImage = mReportImageProvider.getKeyImage(accession, series, image, KEY_IMAGE_SIZE, KEY_IMAGE_SIZE);
                    document.add(com.lowagie.text.Image.getInstance(keyImage, null));
                }
            }
        }
    }

    /**
     * An index past the end of the column gives an empty cell.
     */
    private Phrase headerCell(List fields, int index, OrderHeader orderHeader) {
        if (index >= fields.size()) {
            return new Phrase("");
        }
        HeaderFieldType field = (HeaderFieldType) fields.get(index);
        // The label is bold, followed by the value in regular type at the same 10-point size.
        Phrase phrase = new Phrase(mConfiguration.getHeaderFieldLabel(field) + ": ", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10));
        phrase.add(new Chunk(getFieldValue(field, orderHeader), FontFactory.getFont(FontFactory.HELVETICA, 10)));
        return phrase;
    }

    private static void addSection(Document document, String title, String text) throws DocumentException {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        Paragraph heading = new Paragraph(title, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12));
        heading.setSpacingBefore(10);
        document.add(heading);
        document.add(new Paragraph(plainText(text), FontFactory.getFont(FontFactory.HELVETICA, 10, Font.NORMAL)));
    }

    /** The order's texts are HTML, as the report viewer's panes render them (ReportsPane): as text, each break or paragraph a line. */
    private static String plainText(String html) {
        // The head is removed first so its title text never shows. Whitespace is collapsed before
        // line breaks are inserted, so newlines in the source vanish while those made for br, end
        // of p and end of div stay. Then the remaining tags are removed. For example
        // "<p>a&amp;b</p> <br/>c" becomes "<p>a&amp;b\n\nc", then "a&amp;b\n\nc", and after
        // unescaping and trimming "a&b\n\nc".
        String text = html.replaceAll("(?is)<head.*?</head>", "").replaceAll("\\s+", " ")
            .replaceAll("(?i)\\s*(<br\\s*/?>|</p>|</div>)\\s*", "\n").replaceAll("<[^>]*>", "");
        return StringEscapeUtils.unescapeHtml(text).trim();
    }

    /** The text of a header field for the given order; empty where it is unknown. */
    String getFieldValue(HeaderFieldType field, OrderHeader orderHeader) {
        String value;
        if (field == HeaderFieldType.PATIENT_NAME) {
            value = mPatient.getName();
        } else if (field == HeaderFieldType.PATIENT_ID) {
            value = mPatient.getId();
        } else if (field == HeaderFieldType.BIRTH_DATE) {
            value = ReportViewer.formatPatientBirthDate(mPatient);
        } else if (field == HeaderFieldType.SEX) {
            value = mPatient.getSex();
        } else if (orderHeader == null) {
            value = null;
        } else if (field == HeaderFieldType.ACCESSION) {
            // With updatePacs on and an id present, the accession carries it in brackets, such as
            // "A123 (RP1)"; otherwise it is the bare accession.
            value = mUpdatePacs && orderHeader.getRequestedProcedureId() != null
                    ? orderHeader.getAccession() + " (" + orderHeader.getRequestedProcedureId() + ")" : orderHeader.getAccession();
        } else if (field == HeaderFieldType.MODALITY) {
            value = orderHeader.getModality();
        } else if (field == HeaderFieldType.STUDY_DATE) {
            value = ReportViewer.formatOrderHeaderStudyDateTime(orderHeader, "");
        } else if (field == HeaderFieldType.DESCRIPTION) {
            value = orderHeader.getDescription();
        } else if (field == HeaderFieldType.STATUS) {
            value = mOrderStatusProvider.getStatus(orderHeader);
        } else if (field == HeaderFieldType.REFERRING_PHYSICIAN) {
            value = orderHeader.getReferringPhysician();
        } else if (field == HeaderFieldType.REPORTING_MD) {
            value = orderHeader.getReportingMd();
        } else {
            value = orderHeader.getOrganization();
        }
        // An unknown value shows as an empty string, never as "null".
        return value == null ? "" : value;
    }

    private static float inches(float inches) {
        return inches * POINTS_PER_INCH;
    }
}
