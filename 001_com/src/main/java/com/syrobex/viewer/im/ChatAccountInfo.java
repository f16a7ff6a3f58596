package com.syrobex.viewer.im;

public interface ChatAccountInfo {

    public String getDisplayName();

    public String getGroupName();

    public String getSpecialtyName();

    public String getLocationName();

    public boolean isEnabled();

}
