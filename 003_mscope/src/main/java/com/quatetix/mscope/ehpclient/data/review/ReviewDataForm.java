/*
 * Extends ReviewData with form state: the reviewed item, attribute values and a rating display
 * flag, plus one fixed list of selectable ratings built once when the class loads.
 */
package com.quatetix.mscope.ehpclient.data.review;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataFormList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Review data form.
 */
public class ReviewDataForm extends ReviewData implements DataForm
{
    private ReviewAble reviewAbleData;
    private AttributeValueDataFormList attributeValueDataFormList;
    private boolean displayRating = false;

    /**
     * Shared by every instance and filled only in the static block below.
     */
    private static final List<AssignableRating> assignableRatings;

    public boolean isDisplayRating() {
        return displayRating;
    }

    public void setDisplayRating(boolean displayRating) {
        this.displayRating = displayRating;
    }

    /**
     * Builds six holders with ratings 0 through 5, in ascending order.
     */
    static
    {
        assignableRatings = new ArrayList<AssignableRating>();
        for (int i = 0; i < 6; i ++){
            assignableRatings.add(new AssignableRating(i));
        }
    }

    /**
     * Leaves reviewAbleData null until the setter is called.
     */
    public ReviewDataForm(){
    }

    /**
     * Creates a form for the given review able data.
     * @param reviewAbleData review able data.
     */
    public ReviewDataForm(ReviewAble reviewAbleData)
    {
        this.reviewAbleData = reviewAbleData;
    }

    public ReviewAble getReviewAbleData()
    {
        return reviewAbleData;
    }

    public void setReviewAbleData(ReviewAble reviewAbleData)
    {
        this.reviewAbleData = reviewAbleData;
    }

    public AttributeValueDataFormList getAttributeValueDataFormList()
    {
        return attributeValueDataFormList;
    }

    public void setAttributeValueDataFormList(AttributeValueDataFormList attributeValueDataFormList)
    {
        this.attributeValueDataFormList = attributeValueDataFormList;
    }

    /**
     * Only delegates to the ReviewData rating.
     */
    public int getRating() {
        return super.getRating();
    }

    /**
     * @return list of ratings that can be set by the reviewer
     */
    public static List<AssignableRating> getAssignableRatings(){
        // Each call wraps the shared list in an unmodifiable view, so callers cannot add or remove
        // ratings; it always reads 0 to 5.
        return Collections.unmodifiableList(assignableRatings);
    }

    /**
     * Holder which hold the selectable rating value
     */
    public static class AssignableRating{

        /**
         * Set only by the constructor and never changed, so each holder is fixed.
         */
        private int rating;

        public AssignableRating(int rating){
            this.rating = rating;
        }

        public int getRating(){
            return rating;
        }
    }

}
