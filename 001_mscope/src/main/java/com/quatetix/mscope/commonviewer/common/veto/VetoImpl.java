/*
 * Keeps a model's vetoable boolean parameters in step with a set of vetoers: each parameter is
 * written false if any vetoer vetoes it and true otherwise. The recomputation runs whenever a
 * vetoer is added, removed or reports a change, and is done through a write client handed to the
 * model.
 */
package com.quatetix.mscope.commonviewer.common.veto;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VetoImpl<P extends Enum<P>> implements Vetoer.VetoerObserver<P>, Destroyable, Veto<P> {

	public VetoImpl(MutableModelNG<P> model, MutableParamId<Boolean, Boolean, P>... vetoableParameters) {
		this.model = model;
		this.vetoableParameters.addAll(Arrays.asList(vetoableParameters));
	}

	public void destroy() {
		for (Vetoer<P> vetoer : vetoers) {
			vetoer.removeObserver(this);
		}
		vetoers.clear();
		vetoableParameters.clear();
		// With the client nulled, later updates from vetoers skip the model write.
		modelClient = null;
	}

	private final List<Vetoer<P>> vetoers = new CopyOnWriteArrayList<Vetoer<P>>();

	public synchronized void addVetoer(Vetoer<P> vetoer) {
		vetoers.add(vetoer);
		vetoer.addObserver(this);
		updateVetoedParameter();
	}

	public synchronized void removeVetoer(Vetoer<P> vetoer) {
		vetoer.removeObserver(this);
		vetoers.remove(vetoer);
		updateVetoedParameter();
	}

	public void observableUpdate(Vetoer<P> vetoer) {
		updateVetoedParameter();
	}

	private final List<MutableParamId<Boolean, Boolean, P>> vetoableParameters = new CopyOnWriteArrayList<MutableParamId<Boolean, Boolean, P>>();

	private final MutableModelNG<P> model;

	protected void updateVetoedParameter() {
		// Reading the field once into a local keeps the null check and the use on the same value.
		ModelNGWriteClient<P> _modelClient = modelClient;
		if (_modelClient != null) {
			model.giveWriteAccessTo(_modelClient);
		}
	}

	private ModelNGWriteClient<P> modelClient = new ModelNGWriteClient<P>() {

		@Override
		public void accessMutableModel(ModelNGWriteAccess<P> modelAccess) {
			// For example, with two vetoers where only one vetoes X, X is set false; with no
			// vetoers at all, every parameter is set true.
			used: for (MutableParamId<Boolean, Boolean, P> vetoableParameter : vetoableParameters) {
				for (Vetoer<P> vetoer : vetoers) {
					if (vetoer.isVetoing(vetoableParameter)) {
						modelAccess.setValue(vetoableParameter, false);
						continue used;
					}
				}
				modelAccess.setValue(vetoableParameter, true);
			}
		}
	};

}
