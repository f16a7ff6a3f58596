package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;

/**
 * The roaming profile categories and the application context the viewer stores its preferences
 * under. Local preferences stay on this machine and are never sent as a roaming profile.
 */
public interface PreferenceKeys
{
    Category generalCategory = Category.getCategoryByName("General");
    Category GENERAL_CATEGORY = generalCategory;
    Category layoutCategory = Category.getCategoryByName("Layout");
    Category LAYOUT_CATEGORY = layoutCategory;
    Category localCategory = Category.getCategoryByName("Local");
    ApplicationContext applicationContext = new ApplicationContext("MelvaVo");
    ApplicationContext PRODUCT = applicationContext;
    SeriesMonitorLayoutPolicy seriesMonitorLayoutPolicyDefault = SeriesMonitorLayoutPolicy.REPEAT;
}
