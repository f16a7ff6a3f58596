package MelvaVo;

/**
 * A query parameter a web viewer launch always sends, before the dataset's own.
 */
public final class DefaultParameter {
	private final String name;
	private final String value;

	public DefaultParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
