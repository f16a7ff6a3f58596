/*
 * Holds the editable state of one roaming template for an edit form: its name, one attribute
 * chosen by the template's category, and the values allowed for that attribute. The constructor
 * derives the attribute key from the category metadata, sorts the allowed values, reads the
 * current value from the template attributes and decides whether the template is new. Subclasses
 * decide whether the attribute is required, how a value is applied and which hint is shown;
 * validateAttribute combines that requirement with the allowed values.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValueValidator;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class RoamingTemplateModel
{
    private final RoamingTemplate template;

    private final Viewer.Preferences.CategoryMetadata attributeType;

    private final String attributeKey;

    /**
     * Sorted and unmodifiable, or the empty list when the map has no entry for attributeKey.
     */
    private final List validValues;

    private final ValueValidator validator;

    /**
     * Null means the attribute is not set; setAttributeValue can clear it and validateAttribute
     * treats null as absent.
     */
    private String attributeValue;

    /**
     * Starts as the identifier's name; only getNewTemplateName reads it, while getTemplateName
     * always reads the identifier.
     */
    private String templateName;

    private boolean newTemplate;

    private final RoamingTemplateAttributes templateAttributes;

    public RoamingTemplateModel(final RoamingTemplate template_, final Map attributeValues,
            final RoamingTemplateAttributes templateAttributes_)
    {
        template = template_;
        templateAttributes = templateAttributes_;
        templateName = template.getRoamingTemplateIdentifier().getTemplateName();
        attributeType = Viewer.Preferences.CategoryMetadata.forCategory(template.getRoamingTemplateIdentifier()
                .getCategory());
        attributeKey = attributeType.getTitle();
        // A missing entry yields no valid values, so a required attribute can then never pass
        // validateAttribute.
        if (attributeValues.get(attributeKey) == null)
        {
            validValues = Collections.EMPTY_LIST;
        }
        else
        {
            final List unmodifiableValues = Collections.unmodifiableList(sortedValues(attributeValues));
            validValues = unmodifiableValues;
        }
        validator = new AttributeValueValidator(template.getRoamingTemplateIdentifier(), templateAttributes_);
        attributeValue = templateAttributes_.getAttribute(template.getRoamingTemplateIdentifier(), attributeKey);
        // New means the identifier is not yet among those held by the template attributes.
        newTemplate = !templateAttributes.getTemplateIdentifiers().contains(template.getRoamingTemplateIdentifier());
    }

    private List sortedValues(final Map attributeValues)
    {
        // Copies the list before sorting so the entry in the caller's map keeps its order.
        final List values = new ArrayList((List)attributeValues.get(attributeKey));
        final Collator collator = Collator.getInstance();
        // PRIMARY strength in the default locale usually ignores case and accent differences, so
        // "abc" and "ABC" compare equal and keep their relative order under the stable sort.
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(values, collator);
        return values;
    }

    public String getCategoryName()
    {
        return template.getRoamingTemplateIdentifier().getCategory().getName();
    }

    public String getTemplateName()
    {
        return template.getRoamingTemplateIdentifier().getTemplateName();
    }

    public boolean isNew()
    {
        return newTemplate;
    }

    public List getTemplateNames()
    {
        final TemplateNameTransformer transformer = new TemplateNameTransformer(this);
        // Maps every template identifier in the attributes to its name, giving the names already
        // in use.
        return CollectionUtilities.collect(templateAttributes.getTemplateIdentifiers(), transformer);
    }

    public abstract boolean isAttributeRequired();

    public abstract void setValue(final String value);

    public abstract String getAttributeHint();

    public String getAttributeLabel()
    {
        return attributeType.localize(attributeKey);
    }

    public List getValidValues()
    {
        return validValues;
    }

    public String getAttributeValue()
    {
        return attributeValue;
    }

    public boolean hasAttributeValue()
    {
        return attributeValue != null;
    }

    public void setAttributeValue(final boolean attrEnable, final String value)
    {
        // Disabling clears the value to null whatever value is passed, so hasAttributeValue then
        // returns false.
        if (attrEnable)
        {
            attributeValue = value;
        }
        else
        {
            attributeValue = null;
        }
    }

    public String getNewTemplateName()
    {
        return isNew() ? templateName : null;
    }

    public String validateAttribute()
    {
        // Example: not required and value null passes; value "x" with valid values ["a", "b"]
        // fails; required with no valid values always fails, because contains(null) is false.
        if ((isAttributeRequired() || getAttributeValue() != null) && !getValidValues().contains(getAttributeValue()))
        {
            return "Please enter a valid attribute value.";
        }
        return null;
    }

    protected void setTemplateName(final String templateName)
    {
        this.templateName = templateName;
    }

    protected RoamingTemplateAttributes getAttributes()
    {
        return templateAttributes;
    }

    protected String getAttributeKey()
    {
        return attributeKey;
    }

    protected RoamingTemplate getTemplate()
    {
        return template;
    }

    public ValueValidator getValidator()
    {
        return validator;
    }
}
