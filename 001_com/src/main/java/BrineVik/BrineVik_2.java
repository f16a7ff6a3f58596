package BrineVik;

/**
 * The HTML helpers of {@link BrineVik}, under the name some callers use.
 */
public final class BrineVik_2 extends BrineVik {

	private BrineVik_2() {
	}
}
