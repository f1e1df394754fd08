/*
 * Serializable record of one analysis run. It holds the provider and algorithm used, the relative
 * area and z level it applies to, a title, a description and an input image path, a state kept as
 * an int ordinal, and its result images, result pairs and parameter values. Through HasId, hasId
 * tells a stored record from a new one by whether the id is set and non-negative. The result-image
 * and result getters return read-only lists and never null, while the parameter-value getter
 * returns the stored list itself.
 */
package com.quatetix.mscope.analysis.api.dto;

import com.quatetix.mscope.common.marshalling.mscopejar.HasId;
import com.quatetix.mscope.common.util.CollectionUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnalysisDto implements Serializable, HasId {

    private static final long serialVersionUID = 6083116312724356560L;

    /**
     * Boxed so that null can mean no id yet; hasId depends on this.
     */
    private Integer id;

    private RelativeAreaDto relativeAreaDto;

    private String algorithmProviderID;

    private String algorithmId;

    private String title;

    private String description;

    private String inputImagePath;

    /**
     * Stored as a plain int with no range check, so any value passes through unchanged.
     */
    private int stateOrdinal;

    private int zLevelIndex;

    private List<AnalysisResultImageDto> resultImages;

    private List<AnalysisResultPairDto> result;

    private List<AnalysisParameterValueDto> parameterValues;

    /**
     * Leaves every reference field null and both ints at 0, so the null handling in the list
     * getters matters for instances built this way.
     */
    public AnalysisDto() {
        super();
    }

    /**
     * The int id is boxed on assignment, so records built here always have a non-null id, and
     * hasId then depends only on its sign.
     */
    public AnalysisDto(int id,
                       RelativeAreaDto relativeAreaDto,
                       String algorithmProviderId,
                       String algorithmId,
                       String title,
                       String description,
                       String inputImagePath,
                       int stateOrdinal,
                       int zLevelIndex,
                       List<AnalysisResultImageDto> resultImages,
                       List<AnalysisResultPairDto> result,
                       List<AnalysisParameterValueDto> parameterValues) {
        super();
        this.id = id;
        this.relativeAreaDto = relativeAreaDto;
        // The parameter algorithmProviderId is stored in the field spelled algorithmProviderID.
        algorithmProviderID = algorithmProviderId;
        this.algorithmId = algorithmId;
        this.title = title;
        this.description = description;
        this.inputImagePath = inputImagePath;
        this.stateOrdinal = stateOrdinal;
        this.zLevelIndex = zLevelIndex;
        // The three lists are stored without copying, so later changes the caller makes to them
        // show through.
        this.resultImages = resultImages;
        this.result = result;
        this.parameterValues = parameterValues;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public boolean hasId() {
        // Null or negative means unassigned: an id of -1 gives false, while 0 and 5 give true.
        return (id != null) && (id >= 0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RelativeAreaDto getRelativeAreaDto() {
        return relativeAreaDto;
    }

    public void setRelativeAreaDto(RelativeAreaDto relativeAreaDto) {
        this.relativeAreaDto = relativeAreaDto;
    }

    public String getAlgorithmProviderID() {
        return algorithmProviderID;
    }

    public void setAlgorithmProviderID(String algorithmProviderID) {
        this.algorithmProviderID = algorithmProviderID;
    }

    public String getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(String algorithmId) {
        this.algorithmId = algorithmId;
    }

    public String getInputImagePath() {
        return inputImagePath;
    }

    public void setInputImagePath(String inputImagePath) {
        this.inputImagePath = inputImagePath;
    }

    public int getStateOrdinal() {
        return stateOrdinal;
    }

    public void setStateOrdinal(int stateOrdinal) {
        this.stateOrdinal = stateOrdinal;
    }

    public int getZLevelIndex() {
        return zLevelIndex;
    }

    public void setZLevelIndex(int zLevelIndex) {
        this.zLevelIndex = zLevelIndex;
    }

    public List<AnalysisResultImageDto> getResultImages() {
        // A null field yields a new empty list instead of null. Otherwise the result is a
        // read-only view of the stored list: callers cannot add or remove, but they still see
        // changes made to the list passed to setResultImages.
        return Collections.unmodifiableList(resultImages != null ? resultImages : new LinkedList<AnalysisResultImageDto>());
    }

    public void setResultImages(List<AnalysisResultImageDto> resultImages) {
        this.resultImages = resultImages;
    }

    public List<AnalysisResultPairDto> getResult() {
        // Same null handling and read-only view as getResultImages.
        return Collections.unmodifiableList(result != null ? result : new LinkedList<AnalysisResultPairDto>());
    }

    public void setResult(List<AnalysisResultPairDto> result) {
        this.result = result;
    }

    public List<AnalysisParameterValueDto> getParameterValues() {
        // Unlike the two getters above, returns the stored list itself, which can be null and
        // which the caller can change.
        return parameterValues;
    }

    public void setParameterValues(List<AnalysisParameterValueDto> parameterValues) {
        this.parameterValues = parameterValues;
    }

    @Override
    public String toString() {
        // Lists are printed through CollectionUtil.elementsToString with a comma separator; the
        // parameter values appear under the label parameters.
        return "AnalysisDto {" +
               "id: " + id +
               ", relativeAreaDto: " + relativeAreaDto +
               ", algorithmProviderID: '" + algorithmProviderID + '\'' +
               ", algorithmId: '" + algorithmId + '\'' +
               ", title: '" + title + '\'' +
               ", description: '" + description + '\'' +
               ", inputImagePath: '" + inputImagePath + '\'' +
               ", stateOrdinal: " + stateOrdinal +
               ", zLevelIndex: " + zLevelIndex +
               ", resultImages: [" + CollectionUtil.elementsToString(resultImages, ", ") + ']' +
               ", result: [" + CollectionUtil.elementsToString(result, ", ") + ']' +
               ", parameters: [" + CollectionUtil.elementsToString(parameterValues, ", ") + ']' +
               '}';
    }
}
