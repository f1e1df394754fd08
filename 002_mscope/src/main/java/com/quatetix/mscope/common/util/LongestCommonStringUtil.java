package com.quatetix.mscope.common.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Class containing utility methods to obtain longest common strings.
 */
public class LongestCommonStringUtil {

	private static final Logger LOGGER = Logger.getLogger(LongestCommonStringUtil.class);
	
	/**
	 * the threshold percentage for keeping the common strings in the result.
	 * 75%
	 */
	private static final double THRESHOLD_PERCENTAGE_FOR_KEEPING_STRINGS = 0.75;
	
	/**
	 * Searches for the longest common strings in the provided list.
	 * 
	 * @param strings The list of strings from which common substrings will be extracted.
	 * @return The set of longest common substrings, or null if the list is empty.
	 */
	public static Set<String> getLongestCommonSubstrings(List<String> strings) {
		Set<String> results = new LinkedHashSet<String>();
		final int numberOfElements = strings.size();
		
		// An empty list gives null rather than an empty set; a single element comes back as the
		// result unchanged.
		if (numberOfElements == 0) {
			return null;
		}
		
		// special case for one element
		if (strings.size() == 1) {
			return new LinkedHashSet<String>(strings);
		}
		
		List<String> list = new ArrayList<String>(strings);
		List<String> otherElements = new ArrayList<String>(strings);
		
		SortedMap<String,Integer> listOfCommonStrings = new TreeMap<String,Integer>();
		
		while (!list.isEmpty() && !otherElements.isEmpty()) {
			String first = list.get(0);
			// Removing first before comparing means each pair is compared only once. remove drops
			// only one copy, so a duplicate string is compared with its twin and yields the whole
			// string.
			otherElements.remove(first);
			for (String otherElement : otherElements) {
				Set<String> commonStringList = longestCommonSubstrings(first, otherElement);

				for(String commonString: commonStringList) {
					LOGGER.debug("longestCommonSubstrings: Found string '" + commonString + "' between '" + first + "' and '" + otherElement + "'");
					results.add(commonString);
					if (!listOfCommonStrings.containsKey(commonString)) {
						// Counted against the original list once per string and cached, so
						// repeated finds cost nothing.
						int occurrences = getOccurrencesOfStringInList(strings, commonString);
						listOfCommonStrings.put(commonString, occurrences);
					}
				}
			}
			list.remove(first);
		}
		// The frequency filter runs before the containment filter, so a short string can survive
		// only where its longer counterpart was kept.
		removeLessFrequentCommonStrings(results, numberOfElements,
				listOfCommonStrings, LongestCommonStringUtil.THRESHOLD_PERCENTAGE_FOR_KEEPING_STRINGS);
		removeSubstringsContainedInOtherStrings(results);
		return results;
	}

	/**
	 * When two common strings share the same base and one common string is subset of the other,
	 * this method removes the smaller common string. For input of {ABCDEF ABCDEF_CD3}, the output
	 * is {ABCDEF_CD3}, not {ABCDEF ABCDEF_CD3}
	 */
	private static void removeSubstringsContainedInOtherStrings(Set<String> results) {
		
		Set<String> removeList = new LinkedHashSet<String>();
		
		for(String string1: results) {
			for(String string2: results) {
				if(!string1.equals(string2) && string1.contains(string2)) {
					// Removals are collected first, because removing while iterating the set would
					// throw ConcurrentModificationException.
					removeList.add(string2);
				}
			}
		}
		results.removeAll(removeList);
	}

	private static void removeLessFrequentCommonStrings(Set<String> results,	final int numberOfElements,
			SortedMap<String,Integer> listOfCommonStrings, final double THRESHOLD_PERCENTAGE_FOR_KEEPING_STRINGS) {

		// The product is truncated: 5 strings give 3.75, so a string must appear in at least 3 of
		// them.
		int thresholdForKeepingStrings = (int) (numberOfElements * THRESHOLD_PERCENTAGE_FOR_KEEPING_STRINGS);
		for(Map.Entry<String,Integer> commonStringsEntry: listOfCommonStrings.entrySet()) {
			String string = commonStringsEntry.getKey();
			Integer nbOccurrences = commonStringsEntry.getValue();
			if(nbOccurrences < thresholdForKeepingStrings) {
				LOGGER.debug("longestCommonSubstrings: Removing string '" + string + "' because it doesn't appear often enough ( " + 
						thresholdForKeepingStrings *100 + " %)");
				results.remove(string);
			}
		}	
	}

	private static int getOccurrencesOfStringInList(List<String> strings, String subString) {
		int occurrence = 0;
		for(String string: strings) {
			// Counts strings that contain the substring, not total hits: "ab" counts once in
			// "abab".
			if(string.contains(subString)) {
				occurrence ++;
			}
		}
		return occurrence;
	}
	
	/**
	 * @return the longest substrings of string1 and string2
	 */
	private static Set<String> longestCommonSubstrings(String string1, String string2) {
		int[][] table = new int[string1.length()][string2.length()];
		int longest = 0;
		Set<String> result = new LinkedHashSet<String>();

		for (int i = 0; i < string1.length(); i++) {
			for (int j = 0; j < string2.length(); j++) {
				if (string1.charAt(i) == string2.charAt(j)) {
					// table[i][j] holds the length of the common run ending at string1[i] and
					// string2[j]. An empty input gives an empty table and an empty result.
					table[i][j] = (i == 0 || j == 0) ? 1
							: 1 + table[i - 1][j - 1];
					if (table[i][j] > longest) {
						longest = table[i][j];
						// A longer run clears earlier results; runs of equal length are all kept.
						result.clear();
					}
					if (table[i][j] == longest) {
						String substring = string1.substring(i - longest + 1, i + 1);
						// Trimming happens after the length comparison, so results can be shorter
						// than longest and different runs can collapse into one.
						substring = trimTrailingNonAlphaNumericalCharacters(substring);
						result.add(substring);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Takes in a string and returns a new string which no longer has trailing non-alpha and
	 * non-numeric characters e.g. input "E1World$" returns "E1World".
	 * 
	 * @param string The string to be trimmed
	 * @return The new trimmed string
	 */
	private static String trimTrailingNonAlphaNumericalCharacters(String string) {
		// Whitespace counts as kept, so "ab-" becomes "ab" but "ab- " is unchanged.
		return string.replaceAll("[^a-zA-Z0-9\\s]+$","");
	}
}
