/*
 * Value object that names an analysis provider by a string. Two ids are equal, and hash alike,
 * exactly when their provider names are equal, so instances can key maps and sets.
 */
package com.quatetix.mscope.analysis.api.provider;

public class AnalysisProviderId {

    public static final String NO_PROVIDER_NAME = "No Provider";

    /**
     * Shared placeholder for no provider; equals also matches any other instance built with the
     * name "No Provider".
     */
    public static final AnalysisProviderId NO_PROVIDER_ID = new AnalysisProviderId(NO_PROVIDER_NAME);

    private final String providerName;

    public AnalysisProviderId(final String providerName) {
        super();
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnalysisProviderId)) {
            return false;
        }

        final AnalysisProviderId that = (AnalysisProviderId) o;

        return providerName.equals(that.providerName);

    }

    @Override
    public int hashCode() {
        return providerName.hashCode();
    }

    @Override
    public String toString() {
        return "AnalysisProviderId" + "{" + "providerName='" + providerName + '\'' + '}';
    }
}
