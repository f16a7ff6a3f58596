/*
 * Callback for setting the monitor-count default. It keeps the inherited attribute refresh, shows
 * a described error on failure, and selects the chosen template in the table when the task ends.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class SetDefaultTemplateCallback extends AttributesCallback {
		final RoamingTemplateIdentifier identifier;
		final MonitorTemplatePanel owner8;

		SetDefaultTemplateCallback(MonitorTemplatePanel ref,
				RoamingTemplateIdentifier id) {
			super(ref);
			owner8 = ref;
			identifier = id;
		}

		@Override
		public void handleException(final Exception e1) {

			owner8.showError("Cannot set default template for number of monitors: "
					+ ProfileErrorMessages.describeTemplateError(e1), e1);
		}

		@Override
		public void handleFinally() {
			owner8.getTable().selectTemplate(identifier);
		}
	}
