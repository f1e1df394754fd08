package com.quatetix.mscope.emapiclient.remoteplugin.persistence;

import com.quatetix.mscope.common.util.SerialNameValuePair;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Classe übergeben von mScope an mScopeBridge um ein Plugin auszuführen.
 */
public class RemotePluginDto implements Serializable {

  /**
   * The fixed serialVersionUID lets previously serialized instances be read back. Changing it
   * breaks deserialization of those instances.
   */
  private static final long serialVersionUID = -6931143671375445555L;

  /** Name des Plugin. */
  private String pluginRef;
  
  /** Parameter auf dem das Plugin ausgeführt werden soll. */
  private List<SerialNameValuePair> parameters;

  /**
   * Konstruktor.
   */
  public RemotePluginDto() {}
  
  /**
   * Konstruktor.
   * 
   * @param pPluginRef Name des Plugins
   * @param pParameters Parameter für das Plugin
   */
  public RemotePluginDto(final String pPluginRef, final List<SerialNameValuePair> pParameters) {
    pluginRef = pPluginRef;
    // The list is stored as passed, not copied, so later changes made by the caller show up here.
    parameters = pParameters;
  }
  
  /**
   * @return der Name des Plugins
   */
  public String getPluginRef() {
    return pluginRef;
  }

  /**
   * @param pPluginRef setzt den Namen des Plugins
   */
  public void setPluginRef(final String pPluginRef) {
    pluginRef = pPluginRef;
  }

  /**
   * @return Liste der Parameter für das Pugin
   */
  public List<SerialNameValuePair> getParameters() {
    return parameters;
  }

  /**
   * @param pParameters Parameter für das Plugin
   */
  public void setParameters(final List<SerialNameValuePair> pParameters) {
    parameters = pParameters;
  }
  

  @Override
  public String toString() {
    // String.valueOf and append both print a null field as "null", so this never throws on the
    // fields.
    return new StringBuilder("[Plugin=").append(pluginRef).append(", Parameters=").append(String.valueOf(parameters)).append("]").toString();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    } else if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RemotePluginDto that = (RemotePluginDto) o;
    
    // Objects.equals makes the comparison null-safe, and lists compare element by element. The
    // getClass check above keeps subclasses from being equal to this class.
    return Objects.equals(pluginRef, that.getPluginRef()) && Objects.equals(parameters, that.getParameters());
  }

  @Override
  public int hashCode() {
    return Objects.hash(pluginRef, parameters);
  }
}
