/*
 * Stand-in for the EZ JCom Java-to-COM bridge (ezjcom), which is Windows-only native code and not
 * served by Maven Central. Only the members the project calls are here; there is no COM on this
 * platform, so every attempt to reach a COM object throws JComException.
 */
package ezjcom;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Swing component that hosts an ActiveX control. Without COM it shows a notice in its place.
 */
public class JComActiveXContainer extends JPanel {

    private static final long serialVersionUID = 1L;

    private JComActiveXObject mActiveX;

    public JComActiveXContainer() {
        super(new BorderLayout());
        add(new JLabel("ActiveX controls are not available on this platform", SwingConstants.CENTER), BorderLayout.CENTER);
    }

    public void setActiveX(JComActiveXObject activeX) throws JComException {
        mActiveX = activeX;
    }
}
