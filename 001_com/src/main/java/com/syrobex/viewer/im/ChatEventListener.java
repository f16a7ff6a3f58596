package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.ChatOrder;

public interface ChatEventListener {

	void onChanged(ChatOrder chat);
}
