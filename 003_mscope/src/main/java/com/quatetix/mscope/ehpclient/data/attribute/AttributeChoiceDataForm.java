/*
 * Form bean that adds three references to a choice: the attribute it belongs to, and two further
 * choices held as under and after. Each is a plain reference, stored and returned as given, null
 * until set, with no check that the three relate.
 */
package com.quatetix.mscope.ehpclient.data.attribute;

import com.quatetix.mscope.ehpclient.data.DataForm;

/**
 * Data Bean for managing a choice for an attribute data
 */
public class AttributeChoiceDataForm extends AttributeChoiceData implements
        DataForm {
    private AttributeData attribute;
    private AttributeChoiceData underChoice;
    private AttributeChoiceData afterChoice;

    public AttributeData getAttribute() {
        return attribute;
    }

    public void setAttribute(AttributeData attribute) {
        this.attribute = attribute;
    }

    public AttributeChoiceData getUnderChoice() {
        return underChoice;
    }

    public void setUnderChoice(AttributeChoiceData underChoice) {
        this.underChoice = underChoice;
    }

    public AttributeChoiceData getAfterChoice() {
        return afterChoice;
    }

    public void setAfterChoice(AttributeChoiceData afterChoice) {
        this.afterChoice = afterChoice;
    }

}
