/*
 * Progress listener that enables the template panels' controls on start and disables them on
 * finish.
 */
package MelvaVo;

class TemplateCollectionListener implements ProgressListener
{
	final TemplateListPanel outer;

	TemplateCollectionListener(TemplateListPanel outer)
	{
		this.outer = outer;
	}

	public void finish()
	{
		this.outer.setPanelsEnabled(false);
	}

	public void start()
	{
		this.outer.setPanelsEnabled(true);
	}
}
