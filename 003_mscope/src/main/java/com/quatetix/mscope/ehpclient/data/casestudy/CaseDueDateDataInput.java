package com.quatetix.mscope.ehpclient.data.casestudy;

/**
 * Specifies the due date data of a case.
 */
public interface CaseDueDateDataInput {

    /**
     * Get the due date text.
     *
     * @return the due date text
     */
    String getDueDateText();

    /**
     * Set the due date text.
     *
     * @param dueDateText the due date text to set
     */
    void setDueDateText(String dueDateText);
}
