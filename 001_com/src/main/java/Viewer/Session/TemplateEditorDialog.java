/*
 * Template editing dialog that reports its outcome once through a TemplateCallback: a successful
 * save passes a TemplateResult with the editor model's current template and the attributes given
 * at construction, and cancelling passes null.
 */
package Viewer.Session;

import MelvaVo.PreferencesController;
import MelvaVo.PreferencesDialog;
import MelvaVo.TemplateCallback;
import MelvaVo.TemplateEditorBase;
import MelvaVo.TemplateResult;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.awt.Frame;

class TemplateEditorDialog extends PreferencesDialog {

    final TemplateCallback callback;
    final TemplateEditorBase editorModel;
    final RoamingTemplateAttributes attributes;
    final RoamingTemplateManager manager;

    TemplateEditorDialog(RoamingTemplateManager manager_, Frame frame_, String title,
            PreferencesController controller_, boolean isPlatformStandard_,
            TemplateCallback callback_, TemplateEditorBase editorModel_, RoamingTemplateAttributes attributes_)
    {
        super(frame_, title, controller_, isPlatformStandard_);
        manager = manager_;
        callback = callback_;
        editorModel = editorModel_;
        attributes = attributes_;
    }

    @Override
    public boolean savePreferences(boolean disposeOnSave)
    {
        // If the base save fails, false is returned and the callback is not called.
        if (!super.savePreferences(disposeOnSave))
        {
            return false;
        }

        // Only save-and-close is supported; a save that keeps the dialog open is rejected with
        // IllegalStateException.
        if (!disposeOnSave)
        {
            throw new IllegalStateException("The apply button should not be " +
                "enabled. Dispose should not be true.");
        }

        callback.accept(
            new TemplateResult(editorModel.getTemplate(), attributes));
        return true;
    }

    @Override
    public void cancel()
    {
        // The base cancel runs first, then the callback is told there is no result.
        super.cancel();
        callback.accept(null);
    }

}
