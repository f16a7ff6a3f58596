package com.syrobex.viewer.im;

import MelvaVo.AbstractRecipient;
import MelvaVo.BroadcastIQ;

import java.awt.Color;

final class GroupEntry extends AbstractRecipient {

	GroupEntry(String type, String name, Color color) {
		super(type, name, color);
	}

	@Override
	public void process(BroadcastIQ packet) {
		packet.addGroup(getName());
	}

}
