/*
 * Plain bean carrying the inputs that define an attribute: a name, an int type code, a display and
 * validation code, and three pairs of support and required flags for case, media and project.
 * Every field is only read and written through its matching getter and setter, with no checks
 * tying fields together.
 */
package com.quatetix.mscope.ehpclient.data.attribute;

/**
 * Data Bean for managing an attribute data input
 */
public class AttributeDataInput {

    private String name;

    private int type;

    /**
     * Each required flag is stored apart from its support flag, so nothing here stops
     * supportCaseRequired being true while supportCase is false; the same holds for media and
     * project.
     */
    private boolean supportCase;

    private boolean supportCaseRequired;

    private boolean supportMedia;

    private boolean supportMediaRequired;

    private boolean supportProject;

    private boolean supportProjectRequired;

    /**
     * Numeric code with no range check; like type it defaults to 0, so an unset value and an
     * explicit 0 cannot be told apart.
     */
    private int displayAndValidationType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSupportCase() {
        return supportCase;
    }

    public void setSupportCase(boolean supportCase) {
        this.supportCase = supportCase;
    }

    public boolean isSupportCaseRequired() {
        return supportCaseRequired;
    }

    public void setSupportCaseRequired(boolean supportCaseRequired) {
        this.supportCaseRequired = supportCaseRequired;
    }

    public boolean isSupportMedia() {
        return supportMedia;
    }

    public void setSupportMedia(boolean supportMedia) {
        this.supportMedia = supportMedia;
    }

    public boolean isSupportMediaRequired() {
        return supportMediaRequired;
    }

    public void setSupportMediaRequired(boolean supportMediaRequired) {
        this.supportMediaRequired = supportMediaRequired;
    }

    public boolean isSupportProject() {
        return supportProject;
    }

    public void setSupportProject(boolean supportProject) {
        this.supportProject = supportProject;
    }

    public boolean isSupportProjectRequired() {
        return supportProjectRequired;
    }

    public void setSupportProjectRequired(boolean supportProjectRequired) {
        this.supportProjectRequired = supportProjectRequired;
    }

    public int getDisplayAndValidationType() {
        return displayAndValidationType;
    }

    public void setDisplayAndValidationType(int displayAndValidationType) {
        this.displayAndValidationType = displayAndValidationType;
    }

}
