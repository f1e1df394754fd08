/*
 * Reduces a series query result to its series number. That number alone decides ordering, equality
 * and hash code, so two series with the same number count as one in sets and maps.
 */
package com.quatetix.mscope.emapiclient.pacs;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class PacsSerie implements Comparable<PacsSerie> {

	private int seriesNumber;
	
	public PacsSerie(DicomObject data) {
		seriesNumber = data.getInt(Tag.SeriesNumber);
	}

	public int getSeriesNumber() {
		return this.seriesNumber;
	}

	@Override
	public int compareTo(PacsSerie other) {
		int thisVal = this.seriesNumber;
		int anotherVal = other.seriesNumber;
		// Compares rather than subtracts, so extreme numbers cannot overflow.
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PacsSerie pacsSerie = (PacsSerie) o;

		if (seriesNumber != pacsSerie.seriesNumber) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return seriesNumber;
	}

}
