package MelvaVo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class TemplateNames {
	
	/**
	 * Maximum name length, counted in UTF-8 bytes.
	 */
	public static final int MAX_TEMPLATE_NAME_LENGTH = 60;
	public static final int MAX_PROFILE_NAME_LENGTH = 60;
	
	final static String PROFILE_LABEL = "Profile";
	final static String TEMPLATE_LABEL = "Template";
	
	private TemplateNames() {
	}
	
	/**
	 * The provided name will be validated for non-empty and unique.
	 * @param validate The name to validate.
	 * @param names Cannot be null. The list of all templates. 
	 * @return An error message or null if the name is valid
	 */
	public static String validateTemplateName(String validate, List names) {
		return validateName(validate, names, MAX_TEMPLATE_NAME_LENGTH, TEMPLATE_LABEL);
	}
	
	/**
	 * The provided name will be validated for non-empty and unique.
	 * @param validate The name to validate.
	 * @param names Cannot be null. The list of all profiles.
	 */
	public static String validateProfileName(String validate, List names) {
		return validateName(validate, names, MAX_PROFILE_NAME_LENGTH, PROFILE_LABEL);
	}
	
	/**
	 * Returns a duplicated name, formatted to be unique.
	 * @param names The list of templates.
	 */
	public static String copyNameForTemplate(String copyName, List names) {
		return buildCopyName(copyName, names, MAX_TEMPLATE_NAME_LENGTH);
	}
	
	/**
	 * Returns a duplicated name, formatted to be unique.
	 * @param names The list of profiles.
	 */
	public static String copyNameForProfile(String copyName, List names) {
		return buildCopyName(copyName, names, MAX_PROFILE_NAME_LENGTH);
	}
	
	/**
	 * Tries the name as given, then "Copy of " plus the name, then "Copy of " plus the name plus "
	 * (2)", " (3)" and so on.
	 */
	private static String buildCopyName(String copyName, List names, int maxLength) {
		String prefix = "Copy of ";
		/* Use the same name if no conflict exists. */
		String name = copyName;
		// An empty type label gives messages like " name already exists", but only the null check
		// is used here.
		if (validateName(name, names, maxLength, "") == null) {
			return copyName;
		}
		/* Try the prefixed name next. */
		name = prefix + copyName;
		if (validateName(name, names, maxLength, "") == null) {
			return name;
		}
		/* Otherwise, get a unique name. */
		int i = 2;
		while (true) {
			String suffix = " (" + i + ")";
			// Stops with an exception once the prefix and suffix alone would fill the limit.
			if (prefix.length() + suffix.length() >= maxLength) {
				throw new IllegalStateException("Suffix + prefix length is > max length. ");
			}
			name = prefix + copyName + suffix;
			if (isTooLong(name, maxLength)) {
				// Account for the length and trim it
				String trimmed = copyName;
				while (isTooLong(prefix + trimmed + suffix, maxLength)) {
					trimmed = trimmed.substring(0, trimmed.offsetByCodePoints(trimmed.length(), -1));
				}
				name = prefix + trimmed + suffix;
			}
			if (isNameUnused(name, names)) {
				return name;
			}
			i++;
		}
	}

	/**
	 * @param type The label that prefixes the error message.
	 */
	private static String validateName(String name, List names, int maxLength, String type) {
		String validation = null;
		if (name != null) {
			// Names are trimmed before being checked, but the uniqueness check compares the
			// trimmed name against the list.
			name = name.trim();
		}
		if (name == null || name.length() == 0) {
			validation = type + " name cannot be empty";
		} else if (isTooLong(name, maxLength)) {
			validation = type + " name is too long";
		} else if (! isNameUnused(name, names)) {
			validation = type + " name already exists";
		}
		return validation;
	}
	
	private static boolean isTooLong(String name, int maxLength) {
		boolean tooLong;
		try {
			tooLong = name.getBytes("UTF-8").length > maxLength;
		} catch (UnsupportedEncodingException e) {
			// An unavailable encoding is treated as too long, so the name is rejected.
			tooLong = true;
		}
		return tooLong;
	}

	private static boolean isNameUnused(String name, List names) {
		// An exact, case-sensitive match against the list.
		return ! names.contains(name);
	}
}
