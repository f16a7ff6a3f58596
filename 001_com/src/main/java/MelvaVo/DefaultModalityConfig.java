package MelvaVo;

import Viewer.Util.LogicalModality;

final class DefaultModalityConfig extends ModalityDisplayConfig {

	DefaultModalityConfig(LogicalModality modality) {
		super(modality);
	}

	@Override
	protected void initTags() {
		// Default Config is initialized by base class
	}
	
}
