/*
 * Common view of a horizontally scrolling step strip: its scroll pane, its presenter model, its
 * step views and its selection switch.
 */
package MelvaVo;

import java.util.List;

import javax.swing.JScrollPane;

public interface StepScrollContainer {

    public JScrollPane getScrollPane();
    
    public Presenter getModel();
    
    public List getStepViews();

    public void setSelectionEnabled(boolean b);
}
