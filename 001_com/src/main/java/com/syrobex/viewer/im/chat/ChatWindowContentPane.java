package com.syrobex.viewer.im.chat;

import javax.swing.JPanel;

class ChatWindowContentPane extends JPanel {
    final ChatWindowManager owner;

    ChatWindowContentPane(ChatWindowManager owner) {
        this.owner = owner;
        owner.frame.setBackground(getBackground());
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Keeps the frame background matching the content pane after a look-and-feel change. JPanel's
        // constructor calls this before owner is set; the constructor then does it once.
        if (owner != null) {
            owner.frame.setBackground(getBackground());
        }
    }
}
