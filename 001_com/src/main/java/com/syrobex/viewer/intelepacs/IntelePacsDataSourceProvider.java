/*
 * Static helpers that build an IntelePACS data source from a viewer session and read session
 * details back out of one. The property keys declared here are shared by the study and series
 * models, which use them to hand out their underlying records.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import MelvaVo.SearchDataSourceWeb;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceType;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class IntelePacsDataSourceProvider {

    public static final ModelProperty STUDY_PROPERTY = new ModelProperty(Study.class, "Underlying Study",
        "Underlying Study");
    public static final ModelProperty SERIES_PROPERTY = new ModelProperty(Series.class, "Underlying Series",
        "Underlying Series");

    public static final DataSourceType PROVIDER = new DataSourceType("IntelePACS");

    public static DataSource createDataSource(ViewerSession session) {
        IntelePacsSeriesSearcher searcher = new IntelePacsSeriesSearcher(session);
        List sites = ((SearchDataSourceWeb) session.getSearchConfig()).getOrganizations();

        List scopes = new ArrayList();

        // Scopes appear only with more than one organization. Three organizations give four scopes
        // with "All" first, while zero or one give an empty list.
        if (sites.size() > 1) {
            scopes.add(OrganizationSearchScope.ALL);

            for (String site : (List<String>) sites) {
                scopes.add(new OrganizationSearchScope(site));
            }
        }

        String serverName = session.getDisplayName();
        // The display name serves as both the server name and the key.
        IntelePacsDataSource source = new IntelePacsDataSource(PROVIDER, serverName, serverName, searcher, scopes,
            session);
        // The source needs the searcher before it exists, and the searcher needs the finished
        // source, so this link is closed after construction.
        searcher.setDataSource(source);

        return source;
    }

    public static DataSource findDataSource(ViewerSession session, List sources) {
        // Matches by reference, not equals. Each element reached is cast, so a list holding other
        // source types can throw ClassCastException. Null comes back when nothing matches.
        for (IntelePacsDataSource source : (List<IntelePacsDataSource>) sources) {
            if (session == source.getSession()) {
                return source;
            }
        }

        return null;
    }

    public static URL getServerUrl(DataSource source) {
        // Each getter casts its argument, so only an IntelePacsDataSource may be passed.
        IntelePacsDataSource ipacsDs = (IntelePacsDataSource) source;
        return ipacsDs.session.getBaseUrl();
    }

    public static String getUserId(DataSource source) {
        IntelePacsDataSource ipacsDs = (IntelePacsDataSource) source;
        return ipacsDs.session.getUsername();
    }

    public static String getServerName(DataSource source) {
        IntelePacsDataSource ipacsDs = (IntelePacsDataSource) source;
        return ipacsDs.session.getHostName();
    }

}
