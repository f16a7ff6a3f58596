/*
 * Reads a small control file with three sections and checks that the general and layout converters
 * each build a RoamingTemplate from their own section. Each template is named after the given
 * template name and tagged with its converter's category. A preference with an empty value is
 * dropped, and a file lacking the section gives an empty preference map.
 */
package com.syrobex.roamingprofiles.melvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.lib.controlfile.ControlFile;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import org.junit.Test;

public class SiteDefaultConverterTest
{
    @Test
    public void categorySectionGivesTheTemplateItsNonBlankPreferencePaths() throws Exception
    {
        // [General] holds one path with a value and one blank path, and [Layout] holds one path.
        // [MelvaVo] holds a key that should appear in neither template.
        ControlFile file = new ControlFile(new ByteArrayInputStream(
                "[General]\n/Gui/Series/Tile=true\n/Gui/Blank=\n[Layout]\n/Layout/Rows=2\n[MelvaVo]\nport=104\n".getBytes()), "site.cfg");
        // Read parses the stream, and the converters below work on the parsed file.
        file.Read();

        RoamingTemplate general = MelvaVoGeneralSiteDefaultConverter.createTemplate(file, "Site", false);
        // /Gui/Blank has an empty value and is left out, leaving a single entry.
        assertEquals(Collections.singletonMap("/Gui/Series/Tile", "true"), general.getPreferenceMap());
        assertEquals("Site", general.getRoamingTemplateIdentifier().getTemplateName());
        assertEquals(MelvaVoTemplateConstants.GLOBAL_CATEGORY, general.getRoamingTemplateIdentifier().getCategory());

        RoamingTemplate layout = MelvaVoLayoutSiteDefaultConverter.createTemplate(file, "Site", 1);
        assertEquals(Collections.singletonMap("/Layout/Rows", "2"), layout.getPreferenceMap());
        assertEquals(MelvaVoTemplateConstants.LAYOUT_CATEGORY, layout.getRoamingTemplateIdentifier().getCategory());

        // Only the [MelvaVo] section is present, so the general converter finds no [General]
        // entries.
        file = new ControlFile(new ByteArrayInputStream("[MelvaVo]\nport=104\n".getBytes()), "empty.cfg");
        file.Read();
        assertTrue(MelvaVoGeneralSiteDefaultConverter.createTemplate(file, "Site", false).getPreferenceMap().isEmpty());
    }
}
