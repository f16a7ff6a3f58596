package com.syrobex.viewer.layout.protocol;

/**
 * Gives the handler of each step option.
 */
public interface StepFactory {

    /**
     * Outside mammography no option adds behaviour, so every option gets the no-op handler.
     */
    StepFactory DEFAULT = new StepFactory() {
        @Override
        public StepHandler createHandler(StepOption option) {
            return StepHandlers.NO_OP;
        }
    };

    StepHandler createHandler(StepOption option);
}
