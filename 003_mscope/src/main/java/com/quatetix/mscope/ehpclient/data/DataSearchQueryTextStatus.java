package com.quatetix.mscope.ehpclient.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Status resultante al reconocimiento de la sintaxis lógica de un query texto
 * en TEXT-MODE
 * 
 */
public class DataSearchQueryTextStatus implements Data {

  // variables
  private boolean error = false;

  // Error fields
  private int line;
  /**
   * line and character stay 0 unless set, so a 0 cannot be told apart from a position that was
   * never set.
   */
  private int character;
  private String statusVerbose;
  /**
   * The key, its params and statusVerbose are stored separately; none is derived from the others.
   */
  private String statusVerboseI18nKey;
  /**
   * Empty by default. The full constructor keeps the caller's list instead, so a null argument
   * leaves it null.
   */
  private List<String> statusVerboseI18nParams = new ArrayList<>();

  // constructor
  public DataSearchQueryTextStatus() {
  }

  /**
   * Stores every value as given, with no check that error agrees with the other fields.
   */
  public DataSearchQueryTextStatus(boolean error, int line, int character, String statusVerbose, String statusVerboseI18nKey, List<String> statusVerboseI18nParams) {
    this.error = error;
    this.line = line;
    this.character = character;
    this.statusVerbose = statusVerbose;
    this.statusVerboseI18nKey = statusVerboseI18nKey;
    this.statusVerboseI18nParams = statusVerboseI18nParams;
  }

  /**
   * @return the error
   */
  public boolean isError() {
    return error;
  }

  /**
   * @param error the error to set
   */
  public void setError(boolean error) {
    this.error = error;
  }

  /**
   * @return the line
   */
  public int getLine() {
    return line;
  }

  /**
   * @param line the line to set
   */
  public void setLine(int line) {
    this.line = line;
  }

  /**
   * @return the character
   */
  public int getCharacter() {
    return character;
  }

  /**
   * @param character the character to set
   */
  public void setCharacter(int character) {
    this.character = character;
  }

  /**
   * @return the statusVerbose
   */
  public String getStatusVerbose() {
    return statusVerbose;
  }

  /**
   * @param statusVerbose the statusVerbose to set
   */
  public void setStatusVerbose(String statusVerbose) {
    this.statusVerbose = statusVerbose;
  }

  /**
   * @return the statusVerboseI18nKey
   */
  public String getStatusVerboseI18nKey() {
    return statusVerboseI18nKey;
  }

  /**
   * @param statusVerboseI18nKey the statusVerboseI18nKey to set
   */
  public void setStatusVerboseI18nKey(String statusVerboseI18nKey) {
    this.statusVerboseI18nKey = statusVerboseI18nKey;
  }

  /**
   * @return the statusVerboseI18nParams
   */
  public List<String> getStatusVerboseI18nParams() {
    return statusVerboseI18nParams;
  }

  /**
   * @param statusVerboseI18nParams the statusVerboseI18nParams to set
   */
  public void setStatusVerboseI18nParams(List<String> statusVerboseI18nParams) {
    this.statusVerboseI18nParams = statusVerboseI18nParams;
  }
}
