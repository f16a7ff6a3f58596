/*
 * Receives an edited template result and signals false to the panel's boolean listener. It then
 * saves the template with its attributes, unless the result is null.
 */
package MelvaVo;

class ResultApplyListener
			implements 
				TemplateCallback {
		
		final RoamingTemplatePanel owner;
		ResultApplyListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void accept(final TemplateResult result) {

			// The listener is signalled before the null check, so it fires even when there is
			// nothing to save.
			owner.listener.accept(false);
			if (result == null) {
				return;
			}
			owner.saveTemplate(result.getTemplate(),
					result.getAttributes());
		}
	}
