package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.AbstractActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.commonviewer.common.actionng.impl.util.NotNullValueTest;

/**
 * This ActionNG wraps an ActionNGWithParam and exposes it as an action without
 * parameter.
 * 
 * It also handles a valid value test, which gives opportunity to avoid running
 * the action, when {@link #execute(String)} is called, if the value is not
 * valid.
 * 
 * <p>
 * This is an abstract class though. Sub-classes will provide varying ways to
 * get the value of type <T>.
 * </p>
 * 
 * <p>
 * The identifier returned at {@link #getIdentifier()} takes its
 * {@link #toString()} behavior over from the identifier of the wrapped
 * delegate.
 * </p>
 */
public abstract class AbstractActionNGWithParamWrapper<T> extends
        AbstractActionNG implements ActionNGNoParam {

    private final ActionNGWithParam<T> delegate;
    private final ActionIdentifierNoParam identifier;

    protected final Converter<T, Boolean> validValueTest;

    /**
     * Constructor using {@link NotNullValueTest} as valid value test.
     * 
     * @param delegate
     * @param vetoers
     */
    protected AbstractActionNGWithParamWrapper(ActionNGWithParam<T> delegate,
            ActionNGVetoer... vetoers) {
        // With the not-null test, a null current value is never passed to the delegate.
        this(delegate, new NotNullValueTest<T>(), vetoers);
    }

    /**
     * Constructor using the given valid value test.
     * 
     * @param delegate
     * @param validValueTest
     * @param vetoers
     */
    public AbstractActionNGWithParamWrapper(ActionNGWithParam<T> delegate,
            Converter<T, Boolean> validValueTest, ActionNGVetoer... vetoers) {
        super(vetoers);
        this.delegate = delegate;
        this.validValueTest = validValueTest;
        // The identifier's toString() asks the delegate on every call instead of caching the text
        // once here.
        final ActionNGWithParam<T> theDelegate = this.delegate;
        // Only toString() is taken over from the delegate's identifier.
        this.identifier = new ActionIdentifierNoParam() {
            @Override
            public String toString() {
                return theDelegate.getIdentifier().toString();
            }
        };
        // The delegateObserver field initializer has already run here, so a non-null observer is
        // registered.
        this.delegate.addObserver(this.delegateObserver);
    }

    @Override
    public void destroy() {
        try {
            this.delegate.removeObserver(this.delegateObserver);
            this.delegateObserver = null;
        } finally {
            super.destroy();
        }
    }

    /**
     * May execute the delegate, if the value is valid.
     */
    @Override
    public void execute(String context) {
        // The value is fetched once, and that same instance is both tested and passed on, so a
        // value changing between test and call cannot reach the delegate untested.
        T value = getCurrentValue();
        // If the test fails, execute() returns without running the delegate and without any notice
        // to the caller.
        if (this.validValueTest.convert(value)) {
            this.delegate.execute(value, context);
        }
    }

    /**
     * Returns the current value to be used as parameter.
     * 
     * @return the current value to use as a parameter
     */
    protected abstract T getCurrentValue();

    @Override
    public ActionIdentifierNoParam getIdentifier() {
        return this.identifier;
    }

    @Override
    public boolean isReady() {
        // Ready only when both the base class, which received the vetoers, and the delegate agree;
        // the same holds for isEnabled().
        return super.isReady() && this.delegate.isReady();
    }

    @Override
    public boolean isEnabled(String context) {
        return super.isEnabled(context) && this.delegate.isEnabled(context);
    }

    @Override
    public String getTitle() {
        return this.delegate.getTitle();
    }

    @Override
    public String getDescription(String context) {
        return this.delegate.getDescription(context);
    }

    /**
     * Observer forwarding changes of the delegate to the observers of this
     * wrapper.
     */
    private NoParameterObserver<ActionNG> delegateObserver = new NoParameterObserver<ActionNG>() {

        @Override
        public void observableUpdate(ActionNG observable) {
            // Notify the observers of this enhanced action instead of passing
            // the delegate along.
            AbstractActionNGWithParamWrapper.this.notifyObservers();
        }
    };
}
