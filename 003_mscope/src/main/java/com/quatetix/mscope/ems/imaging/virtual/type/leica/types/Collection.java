/*
 * Read-only description of a collection: name, UUID, X and Y sizes, optional barcode and OCR text,
 * and the images and metadata it holds. Images and metadata are each offered as a count plus an
 * Iterable.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

import java.util.Collections;

public interface Collection {

  /**
   * NO_COLLECTION answers every call with an empty string, 0, false or an empty list, so code
   * handed this placeholder can iterate images and metadata without null checks and gets zero
   * iterations.
   */
  Collection NO_COLLECTION = new Collection() {
    @Override
    public String getName() {
      return "";
    }

    @Override
    public String getUUID() {
      return "";
    }

    @Override
    public int getSizeX() {
      return 0;
    }

    @Override
    public int getSizeY() {
      return 0;
    }

    @Override
    public boolean hasBarcode() {
      return false;
    }

    @Override
    public String getBarcode() {
      return "";
    }

    @Override
    public boolean hasOCR() {
      return false;
    }

    @Override
    public String getOCR() {
      return "";
    }

    @Override
    public int getImageCount() {
      return 0;
    }

    @Override
    public Iterable<Image> getImages() {
      return Collections.emptyList();
    }

    @Override
    public int getMetadataCount() {
      return 0;
    }

    @Override
    public Iterable<Metadata> getMetadata() {
      return Collections.emptyList();
    }
  };

  String getName();

  String getUUID();

  int getSizeX();

  int getSizeY();

  boolean hasBarcode();

  String getBarcode();

  boolean hasOCR();

  String getOCR();

  int getImageCount();

  Iterable<Image> getImages();

  int getMetadataCount();

  Iterable<Metadata> getMetadata();
}
