package com.quatetix.mscope.common.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The meta data of the media of one folder, the root of its metadata.xml.
 */
public class MediaMetaDataList {

 private List<MediaMetaData> medias = new ArrayList<MediaMetaData>();

 public MediaMetaDataList() {
 }

 public List<MediaMetaData> getMedias() {
  return medias;
 }

 public void setMedias(List<MediaMetaData> medias) {
  this.medias = medias;
 }
}
