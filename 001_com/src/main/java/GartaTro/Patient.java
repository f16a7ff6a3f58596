/*
 * Declares patient demographics: name, id and sex as strings and the birth date as a Calendar.
 */
package GartaTro;

public interface Patient {

    public java.lang.String getName();

    public void setName(java.lang.String value);

    public java.lang.String getId();

    public void setId(java.lang.String value);

    public java.util.Calendar getBirthDate();

    public void setBirthDate(java.util.Calendar value);

    public java.lang.String getSex();

    public void setSex(java.lang.String value);

}
