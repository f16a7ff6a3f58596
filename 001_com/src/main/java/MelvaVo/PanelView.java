package MelvaVo;

import javax.swing.JPanel;

public interface PanelView {
    public JPanel getPanel();

    /**
     * Puts the view in a state of refreshing.
     */
    public void refresh();

    public void addListener(PatientResultsView listener);

    public void removeListener(PatientResultsView listener);
}
