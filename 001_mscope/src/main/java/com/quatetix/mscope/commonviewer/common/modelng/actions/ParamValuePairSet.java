/*
 * Holds a fixed list of one to three parameter and value pairs for a model and returns them
 * through iteration in constructor order. The generic constructors make each value match its
 * parameter's first type argument at compile time. Consumers such as the multiple-set action can
 * then write the pairs without checking types again.
 */
package com.quatetix.mscope.commonviewer.common.modelng.actions;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ParamValuePairSet<P extends Enum<P>> implements Iterable<ParamValuePairSet.ParamValuePair<?,?,P>>{
	/**
	 * The list comes from Arrays.asList, so its order is the argument order and it cannot grow or
	 * shrink.
	 */
	private final List<ParamValuePair<?,?,P>> pvps;

	public <T1,TM1> ParamValuePairSet(final MutableParamId<T1,TM1,P> parameter1,
			final T1 value1) {
		pvps = Arrays.asList(new ParamValuePair[] {
			new ParamValuePair<T1,TM1,P>(parameter1,value1)
		});
	}

	public <T1,TM1,T2,TM2> ParamValuePairSet(final MutableParamId<T1,TM1,P> parameter1,
			final T1 value1, final MutableParamId<T2,TM2,P> parameter2, final T2 value2) {
		pvps = Arrays.asList(new ParamValuePair[] {
			new ParamValuePair<T1,TM1,P>(parameter1,value1),
			new ParamValuePair<T2,TM2,P>(parameter2,value2)
		});
	}

	public <T1,TM1,T2,TM2,T3,TM3> ParamValuePairSet(final MutableParamId<T1,TM1,P> parameter1,
			final T1 value1, final MutableParamId<T2,TM2,P> parameter2, final T2 value2,
			final MutableParamId<T3,TM3,P> parameter3, final T3 value3) {
		pvps = Arrays.asList(new ParamValuePair[] {
			new ParamValuePair<T1,TM1,P>(parameter1,value1),
			new ParamValuePair<T2,TM2,P>(parameter2,value2),
			new ParamValuePair<T3,TM3,P>(parameter3,value3)
		});
	}

	public Iterator<ParamValuePairSet.ParamValuePair<?, ?, P>> iterator() {
		return pvps.iterator();
	}

	/**
	 * Pairs one parameter with the value to assign to it, storing both as given, including null.
	 */
	static class ParamValuePair<T,TM,P extends Enum<P>> {
		private final MutableParamId<T,TM,P> parameter;
		private final T value;

		public ParamValuePair(MutableParamId<T, TM, P> parameter, T value) {
			this.parameter = parameter;
			this.value = value;
		}

		public MutableParamId<T, TM, P> getParameter() {
			return parameter;
		}

		public T getValue() {
			return value;
		}
	}
}
