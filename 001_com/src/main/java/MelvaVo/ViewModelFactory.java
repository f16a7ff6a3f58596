/*
 * Creates the StepScrollContainer view model for a given Presenter.
 */
package MelvaVo;

public interface ViewModelFactory {
	StepScrollContainer createViewModel(Presenter presenter);
}
