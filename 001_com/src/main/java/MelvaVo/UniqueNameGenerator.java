/*
 * Tries name, then name2, name3 and so on up to name100000, returning the first one the validator
 * accepts; if none passes, it throws IllegalStateException.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

class UniqueNameGenerator {

	public static String generateUniqueName(String name, ValueValidator validator) {
        String nameAttempt = name;
        int counter = 1;
        do {
            if (validator.validateValue(nameAttempt) == null) {
                return nameAttempt;
            }
            counter++;
            nameAttempt = name + counter;
        } while (counter <= 100000);
        throw new IllegalStateException("Cannot generate a valid name for [" + name + "]");
    }
	
}
