/*
 * Mutable bean carrying one media's metadata: mediaId, name, filename, scan date, studyCode,
 * orgUnitCode, a region of interest with rotation, and a list of attribute values. It is the
 * element type of the media list that MetaDataXMLManagerImpl writes to and reads from XML.
 */
package com.quatetix.mscope.common.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class that represents the meta data for a given media element
 * The object can be serialized to/from XML
 * 
 *
 */
public class MediaMetaData implements Serializable {
 /**
  * Changing this value makes instances stored under the old value unreadable by Java
  * deserialization.
  */
 private static final long serialVersionUID = 5336825456779941592L;

 private Integer mediaId;
 private String name;
 /**
  * A new instance has a region at (0.0, 0.0) with width and height 1.0 and rotation 0.0, under
  * either constructor, until the setters change it.
  */
 private double roiX=0.0;
 private double roiY=0.0;
 private double roiWidth=1.0;
 private double roiHeight=1.0;
 private double rotation=0.0;
 private String filename;
 private Date scanDate;
 private String studyCode;
 private String orgUnitCode;
 /**
  * Starts empty so that addAttribute works on a new instance; addAttribute needs a non-null list
  * here.
  */
 private List<AttributeMValueData> attributes = new ArrayList<AttributeMValueData>();


 public MediaMetaData() {
 }

 /**
  * Sets only id, filename and scan date; the other fields keep their defaults.
  */
 public MediaMetaData(Integer mediaId, String filename, Date scanDate) {
  this.mediaId = mediaId;
  this.filename = filename;
  this.scanDate = scanDate;
 }

 public void addAttribute(AttributeMValueData attribute) {
  this.attributes.add(attribute);
 }

 public Integer getMediaId() {
  return mediaId;
 }

 public void setMediaId(Integer mediaId) {
  this.mediaId = mediaId;
 }

 public String getName() {
  return name;
 }

 public void setName(String name) {
  this.name = name;
 }

 public double getRoiX() {
  return roiX;
 }

 public void setRoiX(double roiX) {
  this.roiX = roiX;
 }

 public double getRoiY() {
  return roiY;
 }

 public void setRoiY(double roiY) {
  this.roiY = roiY;
 }

 public double getRoiWidth() {
  return roiWidth;
 }

 public void setRoiWidth(double roiWidth) {
  this.roiWidth = roiWidth;
 }

 public double getRoiHeight() {
  return roiHeight;
 }

 public void setRoiHeight(double roiHeight) {
  this.roiHeight = roiHeight;
 }

 public double getRotation() {
  return rotation;
 }

 public void setRotation(double rotation) {
  this.rotation = rotation;
 }

 public String getFilename() {
  return filename;
 }

 public void setFilename(String filename) {
  this.filename = filename;
 }

 public Date getScanDate() {
  return scanDate;
 }

 public void setScanDate(Date scanDate) {
  this.scanDate = scanDate;
 }

 public String getStudyCode() {
  return studyCode;
 }

 public void setStudyCode(String studyCode) {
  this.studyCode = studyCode;
 }

 public String getOrgUnitCode() {
  return orgUnitCode;
 }

 public void setOrgUnitCode(String orgUnitCode) {
  this.orgUnitCode = orgUnitCode;
 }

 /**
  * Returns the stored list itself, so a caller's changes alter this object.
  */
 public List<AttributeMValueData> getAttributes() {
  return attributes;
 }

 /**
  * Stores the given list itself in place of the current one; no copy is made.
  */
 public void setAttributes(List<AttributeMValueData> attributes) {
  this.attributes = attributes;
 }
}
