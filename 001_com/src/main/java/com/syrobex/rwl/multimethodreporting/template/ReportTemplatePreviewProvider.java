/*
 * Supplies template previews; an implementation may throw IOException while loading them.
 */
package com.syrobex.rwl.multimethodreporting.template;

import java.io.IOException;
import java.util.List;

public interface ReportTemplatePreviewProvider
{
    List getTemplatePreviews() throws IOException;
}
