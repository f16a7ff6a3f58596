package BrineVik;

/**
 * The HTML helpers of {@link BrineVik}, under the name some callers use.
 */
public final class HtmlHelper extends BrineVik {

	private HtmlHelper() {
	}
}
