/*
 * Keeps the owner's watermark in line with the model: it shows the drop hint when the presenter
 * has no views and removes it by passing null otherwise.
 */
package MelvaVo;

class DropStepsListener extends EmptyPresenterListener {

    final DropStepScrollPane owner;

    DropStepsListener(DropStepScrollPane owner) {
        this.owner = owner;
    }

    @Override
    public void onPresenterChanged(Presenter layout) {
        if (layout.getViewCount() == 0) {
            owner.setWatermark("Drop steps here");
        } else {
            owner.setWatermark((String) null);
        }
    }
}
