/*
 * Vetoes a fixed set of parameters whenever one boolean model parameter holds a chosen value. It
 * registers itself as a model observer on construction and tells its own observers only when an
 * update touches that watched parameter; destroy unregisters it from the model.
 */
package com.quatetix.mscope.commonviewer.common.veto;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;

public class ModelParameterBasedVetoer<P extends Enum<P>, B extends Enum<B>> extends AbstractVetoer<P> implements ModelNGObserver<B>, Destroyable {

	private final Collection<ParamId<Boolean, P>> vetoedParameters;

	private final ParamId<Boolean, B> parameter;

	private final ModelNG<B> model;

	private final boolean parameterVetoState;

	public ModelParameterBasedVetoer(ParamId<Boolean, B> parameter, boolean parameterVetoState, ModelNG<B> model, ParamId<Boolean, P>... vetoedParameters) {
		this.parameter = parameter;
		this.parameterVetoState = parameterVetoState;
		this.model = model;
		// The TreeSet drops duplicates and needs the ParamId values to be mutually comparable.
		this.vetoedParameters = new TreeSet<ParamId<Boolean, P>>(Arrays.asList(vetoedParameters));
		model.addObserver(this);
	}

	public void destroy() {
		try {
			model.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	public boolean isVetoing(ParamId<Boolean, P> parameter) {
		return vetoedParameters.contains(parameter) && model.getValue(this.parameter).booleanValue() == parameterVetoState;
	}

	public void observableUpdate(ModelNG<B> model, ModelUpdate<B> update) {
		if (update.isParamAffected(parameter))
			notifyObservers();
	}
}
