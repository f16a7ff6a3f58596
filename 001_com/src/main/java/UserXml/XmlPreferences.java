/*
 * User preferences as getter and setter pairs: first page and language strings, a colour image
 * flag and two integer query settings.
 */
package UserXml;

public interface XmlPreferences
{

    public String getFirstPage();

    public void setFirstPage(String s);

    public boolean isColourImage();

    public void setColourImage(boolean flag);

    public int getQuery2();

    public void setQuery2(int i);

    public int getQuery1();

    public void setQuery1(int i);

    public String getLanguage();

    public void setLanguage(String s);
}
