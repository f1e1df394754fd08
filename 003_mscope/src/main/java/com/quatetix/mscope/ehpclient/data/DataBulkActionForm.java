/*
 * Describes one bulk action request: the action and sub-action names, and the items it targets,
 * given as integer ids, as references, or as a bulkAll flag with DataListInput criteria. It also
 * holds what comes after the action, such as a form flag, file download details, a redirect URL, a
 * feedback message and i18n texts keyed by string. Apart from getId, which reads the first id,
 * every member stores or returns a field as given. The constructors are presets that set one or
 * two fields and leave the rest at their declared defaults.
 */
package com.quatetix.mscope.ehpclient.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBulkActionForm extends BaseData implements DataForm {

    private DataReference applicationRef;


    private boolean bulkAll = false;
    /**
     * bulkAllCriteria is a DataListInput, so it brings paging, ordering and search settings
     * alongside the bulkAll flag; this class does not require one to be set when the other is.
     */
    private DataListInput bulkAllCriteria;
    /**
     * ids and refs start empty rather than null, and getId relies on ids being non-null.
     */
    private List<Integer> ids = new ArrayList<Integer>();
    private List<DataReference> refs = new ArrayList<DataReference>();

    private String name;
    private String actionName;
    private String subActionName;
    private boolean form = false;
    private String customForm;
    private boolean downloadNow = false;
    private FileDownloadInfo fileDownloadInfo;
    private String redirectUrl;
    /**
     * Feedback display defaults to on, while the other boolean flags default to false.
     */
    private boolean displayFeedbackMessage = true;
    private Message feedbackMessage;
    private boolean requiresJava = false;

    // I18N
    private Map<String, String> i18nTexts = new HashMap<String, String>();

    public DataBulkActionForm() {
    }

    public DataBulkActionForm(final String actionName) {
        this.actionName = actionName;
    }

    /**
     * The list is stored as passed, not copied, so the caller and this form share it.
     */
    public DataBulkActionForm(final String actionName, List<Integer> ids) {
        this.ids = ids;
        this.actionName = actionName;
    }

    public DataBulkActionForm(final String actionName, final String redirectUrl) {
        this.actionName = actionName;
        this.redirectUrl = redirectUrl;
    }

    public DataBulkActionForm(final String actionName, final boolean displayFeedbackMessage) {
        this.actionName = actionName;
        this.displayFeedbackMessage = displayFeedbackMessage;
    }

    /**
     * This preset sets only the download fields, so actionName stays null.
     */
    public DataBulkActionForm(FileDownloadInfo fileDownloadInfo, boolean downloadNow) {
        this.fileDownloadInfo = fileDownloadInfo;
        this.downloadNow = downloadNow;
    }

    public boolean isBulkAll() {
        return bulkAll;
    }

    public void setBulkAll(boolean bulkAll) {
        this.bulkAll = bulkAll;
    }

    public DataListInput getBulkAllCriteria() {
        return bulkAllCriteria;
    }

    public void setBulkAllCriteria(DataListInput bulkAllCriteria) {
        this.bulkAllCriteria = bulkAllCriteria;
    }

    public DataReference getApplicationRef() {
        return applicationRef;
    }

    public void setApplicationRef(DataReference applicationRef) {
        this.applicationRef = applicationRef;
    }

    @Override
    public Integer getId() {
        // Gives a single id for the bulk selection: with ids [7, 9] it returns 7, and with an
        // empty list it returns null instead of throwing.
        return !ids.isEmpty() ? ids.get(0) : null;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public List<DataReference> getRefs() {
        return refs;
    }

    public void setRefs(List<DataReference> refs) {
        this.refs = refs;
    }

    public boolean isDownloadNow() {
        return downloadNow;
    }

    public void setDownloadNow(boolean downloadNow) {
        this.downloadNow = downloadNow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getSubActionName() {
        return subActionName;
    }

    public void setSubActionName(String subActionName) {
        this.subActionName = subActionName;
    }

    public boolean isForm() {
        return form;
    }

    public void setForm(boolean form) {
        this.form = form;
    }

    public String getCustomForm() {
        return customForm;
    }

    public void setCustomForm(String customForm) {
        this.customForm = customForm;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public boolean isDisplayFeedbackMessage() {
        return displayFeedbackMessage;
    }

    public void setDisplayFeedbackMessage(boolean displayFeedbackMessage) {
        this.displayFeedbackMessage = displayFeedbackMessage;
    }

    public Message getFeedbackMessage() {
        return feedbackMessage;
    }

    public void setFeedbackMessage(Message feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    public boolean isRequiresJava() {
        return requiresJava;
    }

    public void setRequiresJava(boolean requiresJava) {
        this.requiresJava = requiresJava;
    }

    public FileDownloadInfo getFileDownloadInfo() {
        return fileDownloadInfo;
    }

    public void setFileDownloadInfo(FileDownloadInfo fileDownloadInfo) {
        this.fileDownloadInfo = fileDownloadInfo;
    }

    public Map<String, String> getI18nTexts() {
        return i18nTexts;
    }

    public void setI18nTexts(Map<String, String> i18nTexts) {
        this.i18nTexts = i18nTexts;
    }
}
