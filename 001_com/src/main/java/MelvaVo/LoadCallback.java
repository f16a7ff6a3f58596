package MelvaVo;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Callback to use to actually load the exam.
 */
public interface LoadCallback
{
    /**
     * Loads series data models into the current window, a new window, or adds them to the current
     * one.
     */
    void loadItems(List serDataModels, LoadRequestType requestType);
}
