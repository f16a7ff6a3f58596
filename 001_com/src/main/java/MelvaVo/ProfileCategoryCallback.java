/*
 * Links progress events to the category panel: start() enables every profile list and finish()
 * disables them through setAllEnabled.
 */
package MelvaVo;

class ProfileCategoryCallback implements ProgressListener
{
    final ProfileCategoryPanel panel;

    ProfileCategoryCallback(final ProfileCategoryPanel panel_)
    {
        panel = panel_;
    }

    @Override
    public void start()
    {
        panel.setAllEnabled(true);
    }

    @Override
    public void finish()
    {
        panel.setAllEnabled(false);
    }
}
