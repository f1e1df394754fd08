package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.ParameterChangeTarget;

/**
 * Abstract UI model base implementation; supports notification of changes
 *
 *
 * @param <P> enumeration of model parameter identifiers
 */
public abstract class AbstractModelNGImpl<P extends Enum<P>> implements ModelNG<P>, ParameterChangeTarget<P>, Destroyable {

    @Override
    public void destroy() {
        observableSupport.destroy();
    }

    /**
     * Holds the model's observers; destroy releases it.
     */
    private final SingleParameterObservableSupportImpl<ModelNG<P>, ModelUpdate<P>> observableSupport = new SingleParameterObservableSupportImpl<>();

    @Override
    public void addObserver(final SingleParameterObserver<ModelNG<P>, ModelUpdate<P>> observer) {
        observableSupport.addObserver(observer);
    }

    @Override
    public void removeObserver(final SingleParameterObserver<ModelNG<P>, ModelUpdate<P>> observer) {
        observableSupport.removeObserver(observer);
    }

    /**
     * Notifies the observers that all parameters of the given set are affected.
     *
     * @param paramSet
     *            the affected parameters
     */
    protected void notifyObservers(final ParamSet<P> paramSet) {
        // Always the bitmask form, so a set holding an ordinal of 64 or more throws.
        observableSupport.notifyObservers(this, new MultiParameterModelUpdate<>(paramSet));
    }

    /**
     * Notifies the observers with the given update.
     *
     * @param update
     *            the model update to send
     */
    protected void notifyObservers(final ModelUpdate<P> update) {
        observableSupport.notifyObservers(this, update);
    }

    @Override
    public void parametersChanged(@SuppressWarnings("unchecked") final ParamId<?, P>... parameters) {
        // An empty call sends nothing; one id takes the single-parameter form, which has no
        // ordinal limit.
        if (parameters.length == 1) {
            sendModelUpdate(new SingleParameterModelUpdate<>(parameters[0]));
        } else if (parameters.length > 1) {
            sendModelUpdate(new MultiParameterModelUpdate<>(parameters));
        }
    }

    /**
     * Sends a {@link ModelUpdate} to the {@link ModelNGObserver}s of this model.
     *
     * @param modelUpdate
     *            the model update to send
     */
    protected void sendModelUpdate(final ModelUpdate<P> modelUpdate) {
        observableSupport.notifyObservers(this, modelUpdate);
    }

    /**
     * {@link ModelUpdate} implementation supporting only a single affected parameter
     *
     *
     * @param <P>
     *            enumeration of model parameter identifiers
     */
    private static class SingleParameterModelUpdate<P extends Enum<P>> implements ModelUpdate<P> {

        private final ParamId<?, P> affectedParameter;

        /**
         * Instantiates a new single parameter model update.
         *
         * @param affectedParameter
         *            the affected parameter
         */
        private SingleParameterModelUpdate(final ParamId<?, P> affectedParameter) {
            this.affectedParameter = affectedParameter;
        }

        @Override
        public boolean isParamAffected(final ParamId<?, P> parameter) {
            // Compares id references, unlike the multi update, which compares identifier ordinals;
            // another id instance with the same identifier is not matched.
            return parameter == affectedParameter;
        }

        @Override
        public boolean isOnlyParamAffected(final ParamId<?, P> parameter) {
            // With one affected parameter, affected and only affected are the same test.
            return isParamAffected(parameter);
        }

        @Override
        public boolean isAnyParamAffected(@SuppressWarnings("unchecked") final ParamId<?, P>... parameters) {
            for (final ParamId<?, P> parameter : parameters) {
                if (parameter == affectedParameter) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * {@link ModelUpdate} implementation supporting multiple affected parameters
     *
     *
     * @param <P> enumeration of model parameter identifiers
     */
    private static class MultiParameterModelUpdate<P extends Enum<P>> implements ModelUpdate<P> {

        /**
         * Bit n is set when the identifier with ordinal n is affected; ordinals 0 and 3 give
         * 0b1001 = 9.
         */
        private final long affectedParameters;

        /**
         * Instantiates a new multi parameter model update.
         *
         * @param affectedParameters the affected parameters
         */
        @SuppressWarnings("unchecked")
        private MultiParameterModelUpdate(final ParamId<?, P>[] affectedParameters) {
            long _affectedParameters = 0;
            for (final ParamId<?, P> affectedParameter : affectedParameters) {
                final int ordinal = affectedParameter.getIdentifier().ordinal();
                // Java masks a long shift count to six bits, so ordinal 64 would shift by 0 and
                // alias bit 0; ordinals 0 to 63 fit.
                if (ordinal >= 64) {
                    throw new IllegalArgumentException(
                        "Model update can only be used for models of 63 or less parameters.");
                }
                // Duplicate ids set the same bit again and change nothing.
                _affectedParameters = _affectedParameters | (1L << ordinal);
            }
            this.affectedParameters = _affectedParameters;
        }

        /**
         * Instantiates a new multi parameter model update.
         *
         * @param affectedParameters the affected parameters
         */
        private MultiParameterModelUpdate(final Iterable<ParamId<?, P>> affectedParameters) {
            long _affectedParameters = 0;
            // Same encoding and limit as the array form; used for whole parameter sets.
            for (final ParamId<?, P> affectedParameter : affectedParameters) {
                final int ordinal = affectedParameter.getIdentifier().ordinal();
                if (ordinal >= 64) {
                    throw new IllegalArgumentException(
                        "Model update can only be used for models of 63 or less parameters.");
                }
                _affectedParameters = _affectedParameters | (1L << ordinal);
            }
            this.affectedParameters = _affectedParameters;
        }

        @Override
        public boolean isParamAffected(final ParamId<?, P> parameter) {
            return (affectedParameters & (1L << parameter.getIdentifier().ordinal())) != 0;
        }

        @Override
        public boolean isOnlyParamAffected(final ParamId<?, P> parameter) {
            final long mask = (1L << parameter.getIdentifier().ordinal());
            // True only when exactly this bit is set. With mask 0b100, a value 0b100 gives 4 == 4,
            // 0b101 gives 5 vs 4, and 0b001 gives 5 vs 0.
            return (affectedParameters | mask) == (affectedParameters & mask);
        }

        @Override
        public boolean isAnyParamAffected(@SuppressWarnings("unchecked") final ParamId<?, P>... parameters) {
            for (final ParamId<?, P> parameter : parameters) {
                // No ids given yields false.
                if ((affectedParameters & (1L << parameter.getIdentifier().ordinal())) != 0) {
                    return true;
                }
            }
            return false;
        }

    }

}
