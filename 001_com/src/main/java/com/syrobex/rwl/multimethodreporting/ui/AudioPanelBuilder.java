/*
 * Builds an audio panel from a StreamerStateManager. An empty BorderLayout panel is handed to
 * AudioPanelModelImpl, which fills it and later rebuilds its contents. The model and that panel
 * are then returned together as an AudioPanel. Callers place getComponent in their layout and
 * drive it through getViewModel.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AudioPanelBuilder {

    public static AudioPanel buildPanel(StreamerStateManager streamerStateManager) {
        JPanel runtimeComponent = new JPanel(new BorderLayout());
        AudioPanelModel viewModel = new AudioPanelModelImpl(runtimeComponent, streamerStateManager);
        // A fresh NullStreamerState is a different object from the model's initial one, so this
        // call attaches the model's listener and rebuilds the panel. With a null state the
        // controls stay disabled until a real state is set.
        viewModel.setStreamerState(new NullStreamerState());
        AudioPanel audioPanel = new AudioPanel(viewModel, runtimeComponent);
        return audioPanel;
    }

    public static class AudioPanel {

        private final AudioPanelModel mViewModel;
        private final JComponent mComponent;

        AudioPanel(AudioPanelModel viewModel, JComponent component) {
            mViewModel = Preconditions.checkNotNull(viewModel);
            mComponent = Preconditions.checkNotNull(component);
        }

        public AudioPanelModel getViewModel() {
            return mViewModel;
        }

        public JComponent getComponent() {
            return mComponent;
        }

    }
}
