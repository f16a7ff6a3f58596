/*
 * Wraps another TemplateStore, passes most calls straight through, and adds handling for the
 * monitor-count attributes of layout templates. getAttributes fills "layoutMonitors" from
 * "monitors" when only the latter exists. setAsDefaultForMonitors moves the "monitors" marker so
 * that no other template keeps the same count. deleteTemplate strips a template's attributes and
 * saves them before the delegate deletes the template.
 */
package Viewer.Session;

import MelvaVo.TemplateCallback;
import MelvaVo.TemplateStore;

import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SessionTemplateStore implements TemplateStore {

    private final TemplateStore delegate;

    public SessionTemplateStore(TemplateStore delegate) {
        this.delegate = delegate;
    }

	@Override
	public Map getAttributeOptions(Category category) throws ServiceException {
    	Map map = new HashMap();

    	map.put("layoutMonitors", Arrays.asList("1", "2", "3", "4", "5", "6"));

    	return map;
	}

    public void setAsDefaultForMonitors(RoamingTemplateIdentifier newLayoutTemplate) throws ServiceException {
        RoamingTemplateAttributes attributes = getAttributes(newLayoutTemplate.getCategory());

        // The template must already have a "layoutMonitors" value, either stored directly or
        // copied from "monitors" by getAttributes. Otherwise checkNotNull throws
        // NullPointerException before anything is changed.
        String monitors = Preconditions.checkNotNull(attributes.getAttribute(newLayoutTemplate, "layoutMonitors"));

        Log.trace(MessageFormat.format("Setting <{0}> as default layout template for number of monitors {1}",
        		newLayoutTemplate.getTemplateName(), monitors));

        // Example: marking template B with value "2" writes "monitors"="2" on B and removes
        // "monitors" from every other template whose value is "2"; templates marked "3" are left
        // alone. B is written only if it appears among the identifiers.
        for (RoamingTemplateIdentifier identifier : attributes.getTemplateIdentifiers()) {
            if (identifier.equals(newLayoutTemplate)) {
                attributes.putAttribute(newLayoutTemplate, "monitors", monitors);
            } else {
                String currentDefault = attributes.getAttribute(identifier, "monitors");
                if (currentDefault != null && currentDefault.equals(monitors)) {
                    attributes.removeAttribute(identifier, "monitors");
                }
            }
        }

        // The same attributes object is saved, so the "layoutMonitors" values copied in by
        // getAttributes are written as well.
        saveAttributes(attributes);
    }

    @Override
    public void deleteTemplate(RoamingTemplateIdentifier template) throws ServiceException {
        RoamingTemplateAttributes attributes = getAttributes(template.getCategory());

        // Remove all attributes for the template, since it's going away.
        // But create a copy of the key set before iterating, because we are going to be changing the underlying map.
        ImmutableList<String> keySet = ImmutableList.copyOf(attributes.getAttributeMap(template).keySet());
        for (String key : keySet) {
            attributes.removeAttribute(template, key);
        }
        // The save happens before the delegate's delete, so a ServiceException from the save stops
        // the method before the template is deleted.
        saveAttributes(attributes);

        delegate.deleteTemplate(template);
    }

    @Override
    public RoamingTemplateAttributes getAttributes(Category category) throws ServiceException {
        RoamingTemplateAttributes attributes = delegate.getAttributes(category);

        // if the number of monitors attribute exists but not the layout monitors one then copy to make it compatible
        for (RoamingTemplateIdentifier identifier : attributes.getTemplateIdentifiers()) {
            String layoutMonitorsAttribute = attributes.getAttribute(identifier, "layoutMonitors");
            String oldKey = attributes.getAttribute(identifier, "monitors");
            // An existing "layoutMonitors" value is never overwritten by "monitors".
            if (layoutMonitorsAttribute == null && oldKey != null) {
                attributes.putAttribute(identifier, "layoutMonitors", oldKey);
            }
        }

        return attributes;
    }

    @Override
    public void saveAttributes(RoamingTemplateAttributes attributes) throws ServiceException {
        // This method and the ones after it forward to the delegate unchanged.
        delegate.saveAttributes(attributes);
    }

    @Override
    public void saveTemplate(RoamingTemplate template) throws ServiceException {
        delegate.saveTemplate(template);
    }

    @Override
    public RoamingTemplate loadTemplate(RoamingTemplateIdentifier identifier) throws ServiceException {
        return delegate.loadTemplate(identifier);
    }

    @Override
    public void setDefaultTemplate(RoamingTemplateIdentifier templateIdentifier) throws ServiceException {
        delegate.setDefaultTemplate(templateIdentifier);
    }

    @Override
    public void editTemplate(RoamingTemplate selectedTemplate,
                             RoamingTemplateAttributes attributes,
                             Map customAttributes,
                             TemplateCallback callback) {
        delegate.editTemplate(selectedTemplate, attributes, customAttributes, callback);
    }

    @Override
    public void cloneTemplate(RoamingTemplate sourceTemplate,
                              RoamingTemplateAttributes sourceAttributes,
                              Map customAttributes,
                              String newTemplateName,
                              TemplateCallback callback) {
        delegate.cloneTemplate(sourceTemplate, sourceAttributes, customAttributes, newTemplateName, callback);
    }
    
    @Override
    public void createTemplate(ApplicationContext context,
                        Category category, 
                        RoamingTemplateAttributes sourceAttributes,
                        Map customAttributes, 
                        TemplateCallback callback) {
        delegate.createTemplate(context,category,sourceAttributes,customAttributes, callback);
    }
}
