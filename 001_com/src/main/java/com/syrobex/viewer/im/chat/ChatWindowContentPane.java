package com.syrobex.viewer.im.chat;

import javax.swing.JPanel;

class ChatWindowContentPane extends JPanel {
    final ChatWindowManager owner;

    ChatWindowContentPane(ChatWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Keeps the frame background matching the content pane after a look-and-feel change.
        owner.frame.setBackground(getBackground());
    }
}
