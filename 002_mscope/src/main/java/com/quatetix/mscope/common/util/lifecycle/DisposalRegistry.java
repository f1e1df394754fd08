/*
 * Holds DisposableBeans grouped by a DisposalType key, with one list for each type created up
 * front. The registry can be shared as a process-wide instance or created per owner. Beans
 * register under a type and unregister from every list. destroy() tears them down group by group
 * and then empties each group. All list changes happen while holding one private lock.
 */
package com.quatetix.mscope.common.util.lifecycle;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A container for DisposableBeans
 */
public class DisposalRegistry {
	
	private static DisposalRegistry staticDisposalRegistry = new DisposalRegistry();
	
	public static DisposalRegistry getStaticDisposalRegistry(){
		return staticDisposalRegistry;
	}

	public enum DisposalType {
		VIEW,
		CONTROLLER,
		MODEL,
		OTHER,
		STATIC
	};

	private Map<DisposalType, List<DisposableBean>> disposableBeans;

	private final Object lock = new Object();

	public DisposalRegistry(){
		disposableBeans = new HashMap<DisposalType, List<DisposableBean>>();
		for(DisposalType type : DisposalType.values())
			disposableBeans.put(type, new LinkedList<DisposableBean>());
	}

	public void registerDisposableBean(DisposableBean bean, DisposalType regClass){
		synchronized(lock){
			disposableBeans.get(regClass).add(bean);
		}
	}

	public void unregisterDisposableBean(DisposableBean bean){
		synchronized(lock){
			for(List<DisposableBean> regClassBeans : disposableBeans.values()){
				regClassBeans.remove(bean);
			}
		}
	}

	/**
	 * Runs VIEW, CONTROLLER, MODEL and OTHER in that fixed order. STATIC beans are not destroyed
	 * here and stay registered.
	 */
	public void destroy(){
		destroy(disposableBeans.get(DisposalType.VIEW));
		destroy(disposableBeans.get(DisposalType.CONTROLLER));
		destroy(disposableBeans.get(DisposalType.MODEL));
		destroy(disposableBeans.get(DisposalType.OTHER));
	}

	private void destroy(Collection<DisposableBean> beans){
		Iterable<DisposableBean> tempBeans;

		synchronized(lock){
			// Works on a copy, so a bean's destroy() can call unregisterDisposableBean on this
			// same list without disturbing the loop. If one bean throws, its stack trace is
			// printed and the remaining beans are still destroyed.
			tempBeans = new LinkedList<DisposableBean>(beans);
		}

		for(DisposableBean bean : tempBeans){
			try {
				bean.destroy();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		synchronized(lock){
			beans.clear();
		}
	}

}
