package com.quatetix.mscope.ehpclient.data;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.utilities.Ordering;
import com.quatetix.mscope.ehpclient.utilities.Paging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the utility class that provides common function
 *
 */
public class DataUtil {
	/**
	 * This function checks if the paging instance is a sub set (partial data)
	 * 
	 * @param paging
	 *            the {@link Paging}
	 * @return <code>true</code> if subset, otherwise <code>false</code>
	 */
	public static boolean isSubset(Paging paging) {
		// A page size or page index of -1 means the full set. Data counts as partial only when
		// neither value is -1.
		return paging.getPageSize() != -1 && paging.getPageIndex() != -1;
	}

	/**
	 * This function set the default ordering of the ordering instance.
	 * 
	 * @param ordering
	 *            ordering instance to be set.
	 * @param defaultField
	 *            default sort field.
	 * @param defaultType
	 *            default sort type
	 * @see DataUtil#isOrdering(Ordering)
	 */
	public static void setDefaultOrdering(Ordering ordering,
			String defaultField, String defaultType) {
		// Field and type are replaced together when either one is empty, so an ordering with only
		// one of them set gets both defaults.
		if (!isOrdering(ordering)) {
			ordering.setOrderByField(defaultField);
			ordering.setOrderByType(defaultType);
		}
	}

	/**
	 * This function check if ordering instance is already set.
	 * 
	 * @param ordering
	 *            the ordering instance to be checked.
	 * @return <code>true</code> if already set, otherwise <code>false</code>
	 */
	public static boolean isOrdering(Ordering ordering) {
		return !StringUtils.isEmpty(ordering.getOrderByField()) && !StringUtils.isEmpty(ordering.getOrderByType());
	}

	/**
	 * This function check if ordering of the ordering instance is ascending.
	 * 
	 * @param ordering
	 *            the ordering instance to be checked
	 * @return <code>true</code> if ordering is ASC, otherwise
	 *         <code>false</code>
	 * @see DataUtil#isOrdering(Ordering)
	 */
	public static boolean isOrderingAsc(Ordering ordering) {
		// Case is ignored. A null type or any other value, such as DESC, gives false.
		return "ASC".equalsIgnoreCase(ordering.getOrderByType());
	}

	/**
	 * This function return the safe {@link List} from reading input
	 * {@link String} that contains CSV data.
	 * 
	 * @param csv
	 *            the csv text value
	 * @return the csv values as List
	 */
	public static java.util.List<String> safeCsv(String csv) {
		if (!StringUtils.isEmpty(csv)) {
			// Splits on semicolons, not commas, and drops trailing empty values: "a;b;" gives [a,
			// b]. The list from Arrays.asList has a fixed size; the empty ArrayList does not.
			return Arrays.asList(csv.split(";"));
		}
		return new ArrayList<String>();
	}
}
