/*
 * Mutable holder for a protocol's fixed ID and its editable name and description. Validity depends
 * only on the validator applied to the current name; the description is never checked.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import java.util.UUID;

public class NamedProtocolDefinition {

	 private final ValueValidator validator;
	    private final UUID id;
	    private String name;
	    private String description;

	    public NamedProtocolDefinition(UUID id, String name, String description, ValueValidator validator) {
	        this.id = id;
	        this.name = name;
	        this.description = description;
	        this.validator = validator;
	    }

	    /**
	     * Valid means the validator returns null for the name; a non-null result is the error
	     * text, which validate returns unchanged. The validator must not be null.
	     */
	    public boolean isValid() {
	        return validator.validateValue(name) == null;
	    }

	    public String validate() {
	        String nameErrorMessage = validator.validateValue(name);
	        if (nameErrorMessage == null) {
	            return null;
	        }

	        return nameErrorMessage;
	    }

	    public UUID getId() {
	        return id;
	    }

	    public String getName() {
	        return name;
	    }

	    public void setName(String name) {
	        this.name = name;
	    }

	    public String getDescription() {
	        return description;
	    }

	    public void setDescription(String description) {
	        this.description = description;
	    }
	
}
