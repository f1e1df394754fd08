/*
 * Collects the initial values for creating a media item: its name and description, dispatch flag,
 * stack type and stack id, order index, two clipping regions with a clipping name, rotation,
 * owner, annotation ids and attribute values. It is a plain holder that stores what it is given
 * and performs no validation.
 */
package com.quatetix.mscope.ehpclient.data.media;

import com.quatetix.mscope.common.media.ROIDto;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataInput;

import java.util.ArrayList;
import java.util.List;

public class MediaInitialDataInput
    {
        private boolean dispatch;
        private String name;
        private String description;
        /**
         * Starts at 0; this class gives no meaning to any particular value.
         */
        private int mediaStackType = 0;
        private String mediaStackUniqueID;
        /**
         * Starts at -1 rather than 0, so an index that was never set can be told apart from
         * position 0.
         */
        private int orderIndex = -1;
        /**
         * clippingROI and bbClippingROI are separate ROIDto fields, both null unless set; the
         * class enforces no relation between them.
         */
        private ROIDto clippingROI;
        private String clippingName;
        private ROIDto bbClippingROI;
        /**
         * Defaults to 0.0; no unit is fixed here.
         */
        private double rotation;
        /**
         * Boxed, so it stays null when no owner has been given.
         */
        private Integer ownerUserId;
        /**
         * Starts as a zero-length array, so code can loop over it without a null check unless a
         * setter has passed null.
         */
        private Integer[] annotationIds = new Integer[0];
        /**
         * Starts as an empty list for the same reason; setAttributeValues replaces the list rather
         * than copying it.
         */
        private List<AttributeValueDataInput> attributeValues = new ArrayList<AttributeValueDataInput>();

        public boolean isDispatch()
        {
            return dispatch;
        }

        public void setDispatch(boolean dispatch)
        {
            this.dispatch = dispatch;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public int getMediaStackType()
        {
            return mediaStackType;
        }

        public void setMediaStackType(int mediaStackType)
        {
            this.mediaStackType = mediaStackType;
        }

        public String getMediaStackUniqueID()
        {
            return mediaStackUniqueID;
        }

        public void setMediaStackUniqueID(String mediaStackUniqueID)
        {
            this.mediaStackUniqueID = mediaStackUniqueID;
        }

        public int getOrderIndex()
        {
            return orderIndex;
        }

        public void setOrderIndex(int orderIndex)
        {
            this.orderIndex = orderIndex;
        }

        public ROIDto getClippingROI()
        {
            return clippingROI;
        }

        public void setClippingROI(ROIDto clippingROI)
        {
            this.clippingROI = clippingROI;
        }

        public String getClippingName()
        {
            return clippingName;
        }

        public void setClippingName(String clippingName)
        {
            this.clippingName = clippingName;
        }

        public ROIDto getBbClippingROI()
        {
            return bbClippingROI;
        }

        public void setBbClippingROI(ROIDto bbClippingROI)
        {
            this.bbClippingROI = bbClippingROI;
        }

        public double getRotation()
        {
            return rotation;
        }

        public void setRotation(double rotation)
        {
            this.rotation = rotation;
        }

        public Integer getOwnerUserId()
        {
            return ownerUserId;
        }

        public void setOwnerUserId(Integer ownerUserId)
        {
            this.ownerUserId = ownerUserId;
        }

        public List<AttributeValueDataInput> getAttributeValues()
        {
            return attributeValues;
        }

        public void setAttributeValues(List<AttributeValueDataInput> attributeValues)
        {
            this.attributeValues = attributeValues;
        }

        /**
         * Returns the array itself, so writing into its elements changes this object's ids.
         */
        public Integer[] getAnnotationIds()
        {
            return annotationIds;
        }

        public void setAnnotationIds(Integer[] annotationIds)
        {
            this.annotationIds = annotationIds;
        }
    }
